/*
 * Routes clicks and callbacks from NcMusicActivity to one branch chosen by the actionId fixed at
 * construction, so each instance handles a single control. Branches read and write the activity's
 * shared fields directly. These include the mode flags (shuffleEnabled, repeatMode, autoPlay), the
 * result list and its adapter, the local queue index, and loadingPending, which the previous and
 * next branches check to refuse a second request while one is under way. Local queues are moved by
 * sending ACTION_PREVIOUS or ACTION_NEXT intents to MediaPlaybackService. Other queues ask the
 * activity's player object for an index and then call NcMusicActivity.playItem. Every branch
 * returns Unit.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.media3.common.Player
import java.io.File
import kotlin.jvm.internal.Lambda
import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity
import net.elritix.ncmusic.R
import org.json.JSONArray
import org.json.JSONObject

// Click and callback handler of NcMusicActivity; actionId selects which control or callback is handled.
class PlayerControlClick(val activity: NcMusicActivity, val actionId: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
	/**
	 * Dispatches on actionId. The argument is the clicked View for ids 0–6 and 8–11, and a String
	 * for 7 and from 12 up.
	 */
	public override operator fun invoke(it: Any?): Any? {
		// actionId never changes after construction, so every call takes the same branch. The cast
		// of the argument in each branch assumes the caller passes the matching type.
		when (actionId) {
			0 -> {
				activity.editPesquisa.setText("")
				activity.editPesquisa.clearFocus()
				// The text is cleared and focus dropped first. DelayedRunnable(activity, 17) is
				// then posted to the view's message queue, so it runs after this click returns
				// rather than inside it.
				activity.editPesquisa.post(DelayedRunnable(activity, 17))
				return Unit
			}
			
			1 -> {
				activity.hideKeyboard()
				activity.editPesquisa.setText("")
				// The search box is emptied before the recognizer starts. The intent asks for a
				// free-form model, Brazilian Portuguese and a spoken prompt.
				val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
				intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
				intent.putExtra("android.speech.extra.LANGUAGE", "pt-BR")
				intent.putExtra("android.speech.extra.PROMPT", "Fale o que deseja pesquisar")
				
				// launch can throw when no activity on the device handles the speech action. That
				// exception becomes a status message instead of escaping the click.
				try {
					activity.speechLauncher.launch(intent)
				} catch (_: Exception) {
					activity.showStatus("Reconhecimento de voz não disponível neste aparelho.", true)
				}
				return Unit
			}
			
			2 -> {
				// Each tap flips the flag. Background color, accessibility description and status
				// all come from the new value, and sendModesToService is called only after the
				// flag is written.
				activity.shuffleEnabled = !activity.shuffleEnabled
				val msgShuffle = if (activity.shuffleEnabled) "Modo aleatório ativado" else "Modo aleatório desativado"
				val colorShuffle = if (activity.shuffleEnabled) -4487428 else 0
				activity.btnShuffle.setBackgroundColor(colorShuffle)
				activity.btnShuffle.contentDescription = msgShuffle
				activity.showStatus(msgShuffle, false)
				activity.sendModesToService()
				return Unit
			}
			
			3 -> {
				// repeatMode cycles 0 → 1 → 2 → 0; from 2, (2 + 1) % 3 gives 0. The message and
				// color below map 1 to repeat-all, 2 to repeat-one and 0 to off.
				activity.repeatMode = ((activity.repeatMode + 1) % 3)
				val msgRepeat = when (activity.repeatMode) {
					1 -> "Repetir todas as músicas"
					2 -> "Repetir uma música"
					else -> "Modo de repetição desativado"
				}
				val colorRepeat = when (activity.repeatMode) {
					1 -> -3185031
					2 -> -16524603
					else -> 0
				}
				activity.btnRepeat.setBackgroundColor(colorRepeat)
				activity.btnRepeat.contentDescription = msgRepeat
				activity.showStatus(msgRepeat, false)
				activity.sendModesToService()
				return Unit
			}
			
			4 -> {
				// Same flip pattern as shuffle, but the off state gets its own nonzero color
				// rather than 0.
				activity.autoPlay = !activity.autoPlay
				val msgAutoPlay = if (activity.autoPlay) "Modo auto play ativado" else "Modo auto play desativado"
				val colorAutoPlay = if (activity.autoPlay) -11751600 else -43230
				activity.btnAutoPlay.setBackgroundColor(colorAutoPlay)
				activity.btnAutoPlay.contentDescription = msgAutoPlay
				activity.showStatus(msgAutoPlay, false)
				activity.sendModesToService()
				return Unit
			}
			
			5 -> {
				// Cases 5 and 6 differ only in the step passed to changeSpeedBy: -1 here, +1
				// below.
				NcMusicActivity.changeSpeedBy(activity, -1)
				return Unit
			}
			
			6 -> {
				NcMusicActivity.changeSpeedBy(activity, 1)
				return Unit
			}
			
			7 -> {
				// The argument is a category key. A key with no entry in categoryLabels makes the
				// whole branch do nothing.
				val categoryFavorites = it as String
				val labelCategoryFavorites = activity.categoryLabels[categoryFavorites]
				if (labelCategoryFavorites != null) {
					val arquivo = File(activity.filesDir, "favoritos.dat")
					// A missing or unparsable favoritos.dat is treated as an empty root, which
					// ends in the nothing-favorited message rather than an error.
					val raizFavoritos = if (!arquivo.exists()) JSONObject() else try {
						JSONObject(arquivo.readText())
					} catch (_: Exception) {
						JSONObject()
					}
					val sectionCategoryFavorites = raizFavoritos.optJSONObject(categoryFavorites)
					// Each category section is a JSON object whose values are JSON strings. Only
					// the values are kept, in the order keys() yields them.
					val favoritosDaCategoria = sectionCategoryFavorites?.let { section -> section.keys().asSequence().map { chave -> section.getString(chave) }.toList() } ?: emptyList()
					if (favoritosDaCategoria.isEmpty()) {
						// The label's feminine flag picks the gendered words of the message.
						activity.showStatus("${if (labelCategoryFavorites.feminine) "Nenhuma" else "Nenhum"} ${labelCategoryFavorites.singular} ${if (labelCategoryFavorites.feminine) "favoritada" else "favoritado"} ainda.", true)
					} else {
						// Folder favorites are checked on disk here; every other category is
						// handed to the player object below.
						val isPastaFavorita = categoryFavorites == "folder"
						val listaDestino = activity.searchResults
						if (isPastaFavorita) {
							// listBackStack is emptied before the folder list replaces the
							// results.
							activity.listBackStack.clear()
							val pastasValidas = mutableListOf<String>()
							// An entry survives only if it parses, its path exists and is
							// readable, and collectMediaFiles puts at least one file into the
							// list. Any exception drops just that entry.
							favoritosDaCategoria.forEach { itemFavoritoJson ->
								try {
									val objPasta = JSONObject(itemFavoritoJson)
									val pastaReal = java.io.File(objPasta.optString("path"))
									if (pastaReal.exists() && pastaReal.canRead()) {
										val midiasEncontradas = mutableListOf<java.io.File>()
										activity.collectMediaFiles(pastaReal, midiasEncontradas, 20)
										if (midiasEncontradas.isNotEmpty()) {
											// item_count stores the size of the collected list,
											// and the entry is stored as the NCM_LOCAL_JSON:
											// prefix followed by the updated JSON text.
											objPasta.put("item_count", midiasEncontradas.size)
											pastasValidas.add("NCM_LOCAL_JSON:" + objPasta.toString())
										}
									}
								} catch (_: Exception) {
								}
							}
							if (pastasValidas.isEmpty()) {
								activity.showStatus("Nenhuma pasta favorita está disponível no momento.", true)
							} else {
								// Folder results are shown with searching, localMode and
								// searchCompleted all false. The list is then replaced, the
								// adapter notified and the view scrolled to the top.
								activity.searching = false
								activity.localMode = false
								activity.searchCompleted = false
								listaDestino.clear()
								listaDestino.addAll(pastasValidas)
								activity.adapter.notifyDataSetChanged()
								activity.recyclerResultados.scrollToPosition(0)
								activity.updateResultsAccessibility()
								val qtdExibida = listaDestino.size
								// For one folder the message starts with Uma and uses the singular
								// label. For 3 it starts with 3 and adds s to both adjectives.
								val artigoExibido = if (qtdExibida == 1) "Uma" else qtdExibida.toString()
								val nomeExibido = if (qtdExibida == 1) labelCategoryFavorites.singular else labelCategoryFavorites.plural
								val plural = if (qtdExibida == 1) "" else "s"
								val pluralAux = if (qtdExibida == 1) "" else "s"
								activity.showStatus("$artigoExibido $nomeExibido favorita$plural carregada$pluralAux.", false)
							}
						} else {
							// Entries that fail to parse are skipped, so the array can be shorter
							// than favoritosDaCategoria.
							val jsonArrayItens = JSONArray()
							favoritosDaCategoria.forEach { itemFavoritoJson ->
								try {
									jsonArrayItens.put(JSONObject(itemFavoritoJson))
								} catch (_: Exception) {
								}
							}
							// If the player call throws, a status message is shown and the branch
							// returns before any list or flag is touched.
							val resultadoPython = try {
								activity.player.callAttr("carregar_favoritos", categoryFavorites, jsonArrayItens.toString())
							} catch (_: Exception) {
								activity.showStatus("Erro ao carregar favoritos.", true)
								return Unit
							}
							// Unlike folders, these results set searching to true and the view is
							// not scrolled.
							activity.searching = true
							activity.searchCompleted = false
							listaDestino.clear()
							// Every returned element is stored as its string form.
							resultadoPython.asList().forEach { itemPython -> listaDestino.add(itemPython.toString()) }
							activity.adapter.notifyDataSetChanged()
							activity.updateResultsAccessibility()
							val qtdReal = listaDestino.size
							val nomeReal = if (qtdReal == 1) labelCategoryFavorites.singular else labelCategoryFavorites.plural
							val tipoItem = if (labelCategoryFavorites.feminine) {
								if (qtdReal == 1) "favorita" else "favoritas"
							} else {
								if (qtdReal == 1) "favorito" else "favoritos"
							}
							val estadoCarregado = if (labelCategoryFavorites.feminine) {
								if (qtdReal == 1) "carregada" else "carregadas"
							} else {
								if (qtdReal == 1) "carregado" else "carregados"
							}
							// One feminine item gives Uma and one masculine item gives Um. Any
							// other count is written as the number, e.g. 0 or 4.
							val artigoReal = if (labelCategoryFavorites.feminine && qtdReal == 1) {
								"Uma"
							} else {
								if (qtdReal == 1) "Um" else qtdReal.toString()
							}
							activity.showStatus("$artigoReal $nomeReal $tipoItem $estadoCarregado.", false)
						}
					}
				}
				return Unit
			}
			
			8 -> {
				val itMoreOptions = it as View
				// The popup anchors to the clicked view, and item clicks go to
				// OptionsMenuListener.
				val menu = PopupMenu(activity, itMoreOptions)
				menu.menuInflater.inflate(R.menu.menu_mais_opcoes, menu.menu)
				menu.setOnMenuItemClickListener(OptionsMenuListener(activity))
				menu.show()
				return Unit
			}
			
			9 -> {
				// loadingPending acts as a busy guard: a tap while it is set only shows a wait
				// message.
				if (activity.loadingPending) {
					activity.showStatus("Aguarde, processando...", false)
				} else {
					activity.loadingPending = true
					// Without a bound service or a player, the flag is released at once and
					// nothing else happens.
					if (!activity.serviceBound) {
						activity.loadingPending = false
					} else {
						val playerPrev = activity.exoPlayer
						if (playerPrev == null) {
							activity.loadingPending = false
						} else {
							// currentPosition is in milliseconds, so past 3 s the track restarts
							// instead of going back. At 3.5 s it seeks to 0; at 2 s it moves to
							// the previous item.
							if (playerPrev.currentPosition > 3000) {
								val nomePrev = activity.mediaService?.currentTitle?.lines()?.firstOrNull() ?: ""
								val msgReiniciandoPrev = if (nomePrev.isNotBlank()) "Reiniciando: $nomePrev" else "Reiniciando."
								playerPrev.seekTo(0)
								activity.showStatus(msgReiniciandoPrev, false)
								activity.loadingPending = false
							} else if (activity.localMode) {
								// The service's localIndex is copied first, so the decision starts
								// from the service's position rather than an older local value.
								if (activity.serviceBound && activity.mediaService != null) {
									activity.localQueueIndex = activity.mediaService!!.localIndex
								}
								val indice = activity.localQueueIndex
								// Example: index 3 becomes 2, which picks the title shown, and
								// then the service is sent ACTION_PREVIOUS.
								if (indice > 0) {
									activity.localQueueIndex = indice - 1
									// The status shows the first line of the saved entry. An index
									// outside localTitles gives a blank name and no message.
									val proximaMusica = (activity.localTitles.getOrElse(activity.localQueueIndex) { "" }).lines().firstOrNull() ?: ""
									if (proximaMusica.isNotBlank()) {
										activity.showStatus("Reproduzindo anterior: $proximaMusica", false)
									}
									val intentPrev = Intent(activity, MediaPlaybackService::class.java).apply {
										action = "net.elritix.ncmusic.ACTION_PREVIOUS"
									}
									activity.startService(intentPrev)
								} else if (activity.repeatMode == 1) {
									// With repeat-all at the first item, the index wraps to the
									// last item of localUris.
									activity.localQueueIndex = activity.localUris.size - 1
									val proximaNome = (activity.localTitles.getOrElse(activity.localQueueIndex) { "" }).lines().firstOrNull() ?: ""
									if (proximaNome.isNotBlank()) {
										activity.showStatus("Reproduzindo anterior: $proximaNome", false)
									}
									val intentPrev = Intent(activity, MediaPlaybackService::class.java).apply {
										action = "net.elritix.ncmusic.ACTION_PREVIOUS"
									}
									activity.startService(intentPrev)
								} else {
									// At the first item without repeat-all, the current item
									// restarts from 0.
									playerPrev.seekTo(0)
									activity.showStatus("Você já está no primeiro item da fila, reiniciando.", true)
								}
								// In local mode the flag is released here for every outcome, after
								// the intent is sent or the seek is done.
								activity.loadingPending = false
							} else {
								// musica_anterior returns a list whose first element is the target
								// index, with -1 meaning there is no previous item.
								val proximaPython = activity.player.callAttr("musica_anterior").asList()[0].toInt()
								if (proximaPython != -1) {
									val titleItemPython = activity.player.callAttr("get_info_da_fila", proximaPython).toString()
									activity.showStatus("Reproduzindo anterior: ${NcMusicActivity.firstLineOf(titleItemPython, activity)}", false)
									NcMusicActivity.playItem(proximaPython, titleItemPython, activity)
								} else {
									if (activity.repeatMode == 1) {
										// With repeat-all, the wrap target is the last shuffle
										// index when shuffle is on, else total - 1. A total of 0
										// gives -1, which falls back to restarting.
										val totalPlaylistPython = activity.player.callAttr("get_total_videos_atual").toString().toIntOrNull() ?: 0
										val destinoRepeat = if (activity.shuffleEnabled) {
											activity.player["indices_shuffle"]?.asList()?.lastOrNull()?.toInt() ?: (totalPlaylistPython - 1)
										} else {
											totalPlaylistPython - 1
										}
										if (destinoRepeat >= 0) {
											try {
												// expandir_fila_se_necessario is called with the
												// target index before its info is read, and any
												// exception from it is ignored.
												activity.player.callAttr("expandir_fila_se_necessario", destinoRepeat)
											} catch (_: Exception) {
											}
											val titleRepeat = activity.player.callAttr("get_info_da_fila", destinoRepeat).toString()
											activity.showStatus("Reproduzindo: ${NcMusicActivity.firstLineOf(titleRepeat, activity)}", false)
											NcMusicActivity.playItem(destinoRepeat, titleRepeat, activity)
										} else {
											playerPrev.seekTo(0)
											activity.showStatus("Você já está no primeiro item da fila, reiniciando.", true)
											activity.loadingPending = false
										}
									} else {
										playerPrev.seekTo(0)
										activity.showStatus("Você já está no primeiro item da fila, reiniciando.", true)
										activity.loadingPending = false
									}
								}
							}
						}
					}
				}
				return Unit
			}
			
			10 -> {
				if (activity.loadingPending) {
					activity.showStatus("Aguarde...", false)
				} else {
					activity.loadingPending = true
					// Same busy guard and service check as the previous branch.
					if (!activity.serviceBound) {
						activity.loadingPending = false
					} else {
						if (activity.localMode) {
							if (activity.serviceBound && activity.mediaService != null) {
								activity.localQueueIndex = activity.mediaService!!.localIndex
							}
							// Example with 5 local URIs: index 3 advances to 4. At 4 with
							// repeat-all it wraps to 0; without it, the end-of-queue message is
							// shown.
							if (activity.localQueueIndex < activity.localUris.size - 1) {
								activity.localQueueIndex++
								val proximaMusica = activity.localTitles
									.getOrElse(activity.localQueueIndex) { "" }
									.lines().firstOrNull() ?: ""
								if (proximaMusica.isNotBlank()) {
									activity.showStatus("Reproduzindo: $proximaMusica", false)
								}
								val intentNext = Intent(activity, MediaPlaybackService::class.java).apply {
									action = "net.elritix.ncmusic.ACTION_NEXT"
								}
								activity.startService(intentNext)
							} else if (activity.repeatMode == 1) {
								activity.localQueueIndex = 0
								val proximaNome = (activity.localTitles.getOrElse(activity.localQueueIndex) { "" }).lines().firstOrNull() ?: ""
								if (proximaNome.isNotBlank()) {
									activity.showStatus("Reproduzindo: $proximaNome", false)
								}
								val intentNext = Intent(activity, MediaPlaybackService::class.java).apply {
									action = "net.elritix.ncmusic.ACTION_NEXT"
								}
								activity.startService(intentNext)
							} else {
								activity.showStatus("Você já está no último item da fila.", true)
							}
							activity.loadingPending = false
						} else {
							// proxima_musica uses the same -1 convention. With repeat-all, -1 is
							// replaced by the first shuffle index, or 0 when shuffle is off or
							// that lookup gives null.
							var proximaPython = activity.player.callAttr("proxima_musica").asList()[0].toInt()
							
							if (proximaPython == -1 && activity.repeatMode == 1) {
								proximaPython = if (activity.shuffleEnabled) {
									activity.player["indices_shuffle"]?.asList()?.get(0)?.toInt() ?: 0
								} else {
									0
								}
							}
							if (proximaPython != -1) {
								try {
									activity.player.callAttr("expandir_fila_se_necessario", proximaPython)
								} catch (_: Exception) {
								}
								
								val titleItemPython = activity.player.callAttr("get_info_da_fila", proximaPython).toString()
								activity.showStatus("Reproduzindo: ${NcMusicActivity.firstLineOf(titleItemPython, activity)}", false)
								NcMusicActivity.playItem(proximaPython, titleItemPython, activity)
							} else {
								// Reaching the end without repeat-all only shows a status and
								// releases the flag.
								activity.showStatus("Fim da lista de reprodução.", false)
								activity.loadingPending = false
							}
						}
					}
				}
				return Unit
			}
			
			11 -> {
				if (activity.serviceBound) {
					val playerToggle = activity.exoPlayer
					val serviceToggle = activity.mediaService
					if (playerToggle != null && serviceToggle != null) {
						// STATE_ENDED is handled apart because toggling playWhenReady alone would
						// leave the player at its end. Instead it rewinds and sets playback on.
						val stateAtual = playerToggle.playbackState
						val tentandoReproduzir = playerToggle.playWhenReady
						if (stateAtual == Player.STATE_ENDED) {
							playerToggle.seekTo(0)
							playerToggle.playWhenReady = true
							activity.showStatus("Reiniciando: ${serviceToggle.currentTitle}", false)
						} else {
							// Otherwise the play request is inverted, and the status reports the
							// new value.
							playerToggle.playWhenReady = !tentandoReproduzir
							activity.showStatus(if (playerToggle.playWhenReady) "Reproduzindo." else "Pausado.", false)
						}
					}
				}
				return Unit
			}
			
			12 -> {
				// Ids 12, 13 and any other id take the argument as a String and pass it to
				// showServerMessage.
				val messages = it as String
				activity.showServerMessage(messages, true)
				return Unit
			}
			
			13 -> {
				val messages = it as String
				activity.showServerMessage(messages, true)
				return Unit
			}
			
			else -> {
				val messages = it as String
				activity.showServerMessage(messages, true)
				return Unit
			}
		}
	}
}
