package unnamed

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import net.elritix.ncmusic.AcessoDiarioActivity

// Carrega o anúncio assim que o SDK de anúncios termina a inicialização.
class AdInitListener(private val activity: AcessoDiarioActivity) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) = activity.loadAd()
}
