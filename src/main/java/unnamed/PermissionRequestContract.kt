package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

// Kind 3 (the only one built): start an activity for its result, delivered as an ActivityResult.
class PermissionRequestContract(private val kind: Int) : ActivityResultContract<Intent, Any?>() {
    override fun createIntent(context: Context, input: Intent) = input

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = ActivityResult(resultCode, intent)
}
