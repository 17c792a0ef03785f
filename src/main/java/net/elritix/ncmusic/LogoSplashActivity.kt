/*
 * Applies the saved theme and shows the splash layout. The embedded Python runtime is started
 * between the two ModuleLoader steps, and after 2000 ms a TaskRunnable runs on the main looper;
 * Back is ignored meanwhile.
 */
package net.elritix.ncmusic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import unnamed.TaskRunnable

class LogoSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A theme chosen in settings (tema_app) holds from the start, as the settings screen sets it.
        PreferenceManager.getDefaultSharedPreferences(this).getString("tema_app", null)?.let { tema ->
            AppCompatDelegate.setDefaultNightMode(if (tema == "dark") AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        }
        // Night mode is set before super.onCreate so this first creation already uses it; any
        // stored value other than dark gives light mode, and no stored value leaves the mode
        // unchanged.
        super.onCreate(savedInstanceState)
        val moduleLoader = unnamed.ModuleLoader(this, 3)
        moduleLoader.detectEnvironment()
        // Python.start may only run once per process, so a recreated splash skips it.
        if (!com.chaquo.python.Python.isStarted()) {
            com.chaquo.python.Python.start(
                com.chaquo.python.android.AndroidPlatform(this)
            )
        }
        moduleLoader.loadNativeCore()
        setContentView(R.layout.activity_logo_splash)

        Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(12, this), 2000)
    }

    @Deprecated("Intencional: splash de intro não deve ser interrompido pelo botão de voltar")
    override fun onBackPressed() {}
}
