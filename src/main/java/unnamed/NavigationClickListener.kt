/*
 * Click handler for the home activity's buttons, chosen by buttonIndex. Index 0 and 1 start other
 * screens directly, while any other index launches one through resultLauncher so a result can come
 * back to the activity.
 */
package unnamed

import android.content.Intent
import android.view.View
import net.elritix.ncmusic.AcessoDiarioActivity
import net.elritix.ncmusic.CriarContaActivity
import net.elritix.ncmusic.LoginActivity
import net.elritix.ncmusic.TelaInicialActivity

class NavigationClickListener(
    @JvmField val activity: TelaInicialActivity,
    @JvmField val buttonIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (buttonIndex) {
            0 -> activity.startActivity(Intent(activity, CriarContaActivity::class.java))
            1 -> activity.startActivity(Intent(activity, LoginActivity::class.java))
            else -> activity.resultLauncher.launch(Intent(activity, AcessoDiarioActivity::class.java))
        }
    }
}
