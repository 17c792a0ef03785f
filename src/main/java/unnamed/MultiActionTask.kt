/*
 * Runs one of several deferred actions chosen by kind, casting target and payload to the types
 * that branch expects. Kinds 0 and 3 handle a server reply for the account form and the
 * password-reset form: each first clears the loading state, then shows a dialog or an error picked
 * from status and error_code. Kinds 1 and 2 forward an event to a listener, and kind 4 hands a
 * listener set and an event to LibraryPrivate.callStatic. Any other kind asks the playback service
 * to fetch a stream URL. If kind does not match the argument types, the casts throw
 * ClassCastException when run is called.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import net.elritix.ncmusic.CriarContaActivity
import net.elritix.ncmusic.EsqueciSenhaActivity
import net.elritix.ncmusic.MediaPlaybackService
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

class MultiActionTask(
        val target: Any,
        val status: Int,
        val payload: Any?,
        val kind: Int
) : Runnable {

        /**
         * Fixes kind to 2 and reorders the arguments: eventType is stored in status and the
         * listener in payload, so run passes status to onDrmSessionAcquired as its last argument.
         */
        constructor(
                target: DrmSessionEventListener.EventDispatcher,
                drmListener: DrmSessionEventListener,
                eventType: Int
        ) : this(target, eventType, drmListener, 2)

    
            override fun run() {
                when (kind) {
                    0 -> {
                        val activity = target as CriarContaActivity
                        val json = payload as JSONObject
                        activity.setLoading(false)
                        // A missing error_code becomes the empty string, which matches no named
                        // case and so falls to the generic error unless status is 200.
                        val errorCode = json.optString("error_code", "")
            
                        when {
                            // Status 200 is checked first, so it wins over any error_code the body
                            // also carries.
                            status == 200 -> {
                                // Because the dialog cannot be cancelled, only the positive button
                                // dismisses it, and that button closes the form through
                                // CloseFormClickListener with mode 0.
                                AlertDialog.Builder(activity)
                                    .setTitle("Conta criada!")
                                    .setMessage("Sua conta foi criada com sucesso.\n\nUm email de confirmação foi enviado para você.\nConfirme seu email e aguarde a liberação da sua conta.\n\nApós a liberação, você poderá fazer login e usar o app sem anúncios.")
                                    .setPositiveButton("Entendi", CloseFormClickListener(activity, 0))
                                    .setCancelable(false)
                                    .show()
                            }
                            // These cases compare error_code only. For example, status 409 with
                            // DEVICE_ALREADY_REGISTERED shows the device message, and any other
                            // status behaves the same way.
                            errorCode == "EMAIL_REGISTERED_NOT_CONFIRMED_RESENT" -> {
                                AlertDialog.Builder(activity)
                                    .setTitle("Email não confirmado")
                                    .setMessage("Este email já está cadastrado, mas ainda não foi confirmado.\n\nUm novo email de confirmação foi enviado. Verifique sua caixa de entrada.")
                                    .setPositiveButton("OK", null)
                                    .show()
                            }
                            errorCode == "EMAIL_ALREADY_REGISTERED_AND_CONFIRMED" -> {
                                activity.mostrarErro("Este email já está cadastrado. Use a opção 'Fazer login'.")
                            }
                            errorCode == "DEVICE_ALREADY_REGISTERED" -> {
                                activity.mostrarErro("Este dispositivo já possui uma conta cadastrada.")
                            }
                            errorCode == "INCOMPLETE_DATA" -> {
                                activity.mostrarErro("Dados incompletos. Preencha todos os campos.")
                            }
                            errorCode == "ACCOUNT_CREATED_EMAIL_ERROR" -> {
                                AlertDialog.Builder(activity)
                                    .setTitle("Conta criada com aviso")
                                    .setMessage("Sua conta foi criada, mas não foi possível enviar o email de confirmação.\n\nEntre em contato com o suporte:\nWhatsApp: +55 (00) 90000-0000\nEmail: suporte@mail.example")
                                    .setPositiveButton("OK", null)
                                    .show()
                            }
                            else -> {
                                activity.mostrarErro("Erro ao criar conta. Tente novamente mais tarde.")
                            }
                        }
                    }
                    // Casts target's listener to EventSink and passes status and payload to it
                    // unchanged.
                    1 -> {
                        ((target as EventHolder).listener as EventSink).onEvent(status, payload)
                    }
                    2 -> {
                        // The window index and media period both come from the dispatcher, while
                        // status supplies the third argument.
                        val dispatcher = target as DrmSessionEventListener.EventDispatcher
                        (payload as DrmSessionEventListener).onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId, status)
                    }
                    3 -> {
                        val activity = target as EsqueciSenhaActivity
                        val json = payload as JSONObject
                        activity.setLoading(false)
                        
                        // Only exactly 200 counts as success. Any other code, including other 2xx
                        // values, goes to the error path.
                        if (status == 200) {
                            AlertDialog.Builder(activity)
                                .setTitle("Link de Redefinição Enviado")
                                .setMessage("Um link para confirmar e redefinir sua senha foi enviado para seu email.\n\nA senha só será alterada após você clicar neste link.\n\nVerifique sua caixa de entrada (e a pasta de spam).")
                                .setPositiveButton("OK", CloseFormClickListener(activity, 1))
                                .setCancelable(false)
                                .show()
                        } else {
                            // Here a missing error_code defaults to UNKNOWN_SERVER_ERROR, which no
                            // case names, so the generic unknown-error text is shown.
                            val errorCode = json.optString("error_code", "UNKNOWN_SERVER_ERROR")
                            val userMessage = when (errorCode) {
                                "ACTIVE_RESET_LINK" -> "Já existe um link de redefinição de senha ativo para este email.\n\nVerifique sua caixa de entrada."
                                "INCOMPLETE_DATA" -> "Dados incompletos. Preencha todos os campos."
                                "EMAIL_SEND_ERROR" -> "Houve um erro ao enviar o email de redefinição.\n\nTente novamente mais tarde ou entre em contato com o suporte."
                                else -> "Ocorreu um erro desconhecido. Tente novamente mais tarde."
                            }
                            // Clears both new-password fields and moves focus to the email field
                            // before the error appears, so the form starts over from the email.
                            activity.editNovaSenha.text.clear()
                            activity.editConfirmarNova.text.clear()
                            activity.editEmail.requestFocus()
                            activity.mostrarErro(userMessage)
                        }
                    }
                    4 -> {
                        // Passes the listener set, status and event, together with ListenerSet's
                        // class and a method name, to LibraryPrivate.callStatic.
                        LibraryPrivate.callStatic(ListenerSet::class.java, "lambda\$queueEvent\$0", target as CopyOnWriteArraySet<*>,
                            status, payload as ListenerSet.Event<*>)
                    }
                    else -> {
                        // Every kind other than 0 through 4 lands here. Payload must therefore be
                        // a String, and status is passed to fetchStreamUrl as its first argument.
                        val service = target as MediaPlaybackService
                        val title = payload as String
                        service.fetchStreamUrl(status, title)
                    }
                }
            }
    }
