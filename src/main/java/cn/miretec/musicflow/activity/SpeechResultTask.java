/*
 * Handles one speech-understanding result for VoiceResultTask. It parses the JSON result string,
 * strips ASCII punctuation from its text, shows the text in topText and stores it in
 * activity.recognizedText, then routes it by phrase. Exact share phrases share the selected track
 * or show a toast, exact code phrases open CaptureActivity, and chart keywords start a
 * PlaylistLoader with fixed arguments. Otherwise the music slots or AppUtils.classifyGenre pick
 * the loader arguments, with activity.handleSpeechResult as the fallback. Every load runs on a new
 * Thread, so run() returns before the playlist arrives, and a JSONException at any step is printed
 * and ends the run with no toast.
 */
package cn.miretec.musicflow.activity;

import android.content.Intent;
import android.text.TextUtils;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.api.Track;
import cn.miretec.musicflow.util.AppUtils;
import cn.miretec.musicflow.util.PackageChecker;
import cn.miretec.musicflow.util.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SpeechResultTask implements Runnable {

    /**
     * All state goes through owner.listener.activity; owner.result holds the result being handled.
     */
    final VoiceResultTask owner;

    /**
     * True when assertions are disabled for MusicMainActivity's class; the null check below can
     * then never throw.
     */
    private static final boolean assertionsOff = !MusicMainActivity.class.desiredAssertionStatus();

    SpeechResultTask(VoiceResultTask task) {
        owner = task;
    }

    @Override
    public void run() {
        // A null result skips everything and gets only the toast at the end.
        if(owner.result != null) {
            try {
                String strResult = owner.result.getResultString();
                // A result string that is empty or exactly one of the three full-width end marks
                // is dropped with no toast; the test is on the raw JSON string, before parsing.
                if(!TextUtils.isEmpty(strResult) && !strResult.equals("。") && !strResult.equals("？") && !strResult.equals("！")) {
                    String service = "";
                    // new JSONObject throws JSONException for text that is not a JSON object,
                    // which lands in the catch below.
                    JSONObject response = new JSONObject(strResult);
                    // Both branches read text the same way. The only difference is that service
                    // stays "" when the key is absent, which later sends the result down the
                    // classifyGenre path instead of the slots path.
                    if(response.has("service")) {
                        service = response.getString("service");
                        // getString throws JSONException when text is missing, so such a result
                        // ends in the catch.
                        owner.listener.activity.recognizedText = response.getString("text");
                        if(owner.listener.activity.recognizedText != null && !owner.listener.activity.recognizedText.equals("")) {
                            // \p{Punct} without the UNICODE_CHARACTER_CLASS flag matches ASCII
                            // punctuation only, so full-width marks stay. Example: "a, b!" becomes
                            // "a b", and "!!!" becomes "", which then gets the no_content toast.
                            owner.listener.activity.recognizedText = owner.listener.activity.recognizedText.replaceAll("[\\p{Punct}]+", "");
                            owner.listener.activity.topText.setText("\"" + owner.listener.activity.recognizedText + "\"");
                        }
                    } else {
                        owner.listener.activity.recognizedText = response.getString("text");
                        if(owner.listener.activity.recognizedText != null && !owner.listener.activity.recognizedText.equals("")) {
                            owner.listener.activity.recognizedText = owner.listener.activity.recognizedText.replaceAll("[\\p{Punct}]+", "");
                            owner.listener.activity.topText.setText("\"" + owner.listener.activity.recognizedText + "\"");
                        }
                    }

                    // Only checked when assertions are enabled; recognizedText has just been set
                    // from getString.
                    if(!assertionsOff && owner.listener.activity.recognizedText == null) {
                        throw new AssertionError();
                    }

                    // Phrases are tested in a fixed order and the first match wins. Share and code
                    // phrases must match the whole text, while chart phrases only need to appear
                    // in it. Example: text containing both 美国榜单 and 英文歌 loads the 美国榜单 list.
                    if (owner.listener.activity.recognizedText.equals("")) {
                        owner.listener.activity.showToast(owner.listener.activity.getString(R.string.no_content));
                    } else if (!owner.listener.activity.recognizedText.equals("分享到朋友圈") && !owner.listener.activity.recognizedText.equals("分享到微信朋友圈")) {
                        if (!owner.listener.activity.recognizedText.equals("分享到微信") && !owner.listener.activity.recognizedText.equals("分享给微信朋友")) {
                            if (!owner.listener.activity.recognizedText.equals("分享到微博") && !owner.listener.activity.recognizedText.equals("分享到新浪微博")) {
                                if (!owner.listener.activity.recognizedText.equals("二维码") && !owner.listener.activity.recognizedText.equals("打开二维码")) {
                                    // toLowerCase makes the billboard test ignore case, so
                                    // "Billboard" matches. Each chart branch passes its own label
                                    // and a fixed second and third argument, with three empty
                                    // strings and "0" after them.
                                    if (owner.listener.activity.recognizedText.equals("美国") || owner.listener.activity.recognizedText.contains("美国榜单") || owner.listener.activity.recognizedText.contains("美国版的") || owner.listener.activity.recognizedText.toLowerCase().contains("billboard")) {
                                        (new Thread(new PlaylistLoader(owner.listener.activity, "美国榜单", "2", "8", "", "", "", "0"))).start();
                                    } else if (owner.listener.activity.recognizedText.contains("英文歌")) {
                                        (new Thread(new PlaylistLoader(owner.listener.activity, "欧美", "2", "2", "", "", "", "0"))).start();
                                    } else if (owner.listener.activity.recognizedText.contains("英国榜单") || owner.listener.activity.recognizedText.contains("英国榜的")) {
                                        (new Thread(new PlaylistLoader(owner.listener.activity, "英国榜单", "2", "7", "", "", "", "0"))).start();
                                    } else if (owner.listener.activity.recognizedText.contains("中文榜单") || owner.listener.activity.recognizedText.contains("中文版的") || owner.listener.activity.recognizedText.contains("华语榜单") || owner.listener.activity.recognizedText.contains("华语版的") || owner.listener.activity.recognizedText.contains("汉语版的") || owner.listener.activity.recognizedText.contains("汉语版单") || owner.listener.activity.recognizedText.contains("国语版的") || owner.listener.activity.recognizedText.contains("国语榜单")) {
                                        (new Thread(new PlaylistLoader(owner.listener.activity, "中文榜单", "2", "5", "", "", "", "0"))).start();
                                    } else if (!owner.listener.activity.recognizedText.contains("香港榜单") && !owner.listener.activity.recognizedText.contains("香港版的") && !owner.listener.activity.recognizedText.contains("香港劲歌金榜")) {
                                        // The 香港, 韩国 and 日本 tests are negated; their loaders sit
                                        // in the matching else branches further down, with third
                                        // arguments "6", "10" and "9".
                                        if (!owner.listener.activity.recognizedText.contains("韩国榜单") && !owner.listener.activity.recognizedText.contains("韩国版的")) {
                                            if (!owner.listener.activity.recognizedText.contains("日本榜单") && !owner.listener.activity.recognizedText.contains("日本版的")) {
                                                // Only a service of exactly music reads semantic;
                                                // getJSONObject throws when semantic is missing,
                                                // ending in the catch.
                                                if (service.equals("music")) {
                                                    JSONObject semantic = response.getJSONObject("semantic");
                                                    // Without slots the result goes to
                                                    // activity.handleSpeechResult.
                                                    if (semantic.has("slots")) {
                                                        JSONObject categoryType = semantic.getJSONObject("slots");
                                                        String artist = "";
                                                        String song = "";
                                                        String album = "";
                                                        String category = "";
                                                        String genre;
                                                        // Each absent slot stays "", so the emptiness tests
                                                        // below decide which one is used.
                                                        if (categoryType.has("artist")) {
                                                            genre = categoryType.getString("artist");
                                                            artist = genre;
                                                        }
                                                        if (categoryType.has("song")) {
                                                            genre = categoryType.getString("song");
                                                            song = genre;
                                                        }
                                                        if (categoryType.has("album")) {
                                                            genre = categoryType.getString("album");
                                                            album = genre;
                                                        }
                                                        if (categoryType.has("category")) {
                                                            genre = categoryType.getString("category");
                                                            category = genre;
                                                        }
                                                        // The order of preference is song, then artist, then
                                                        // album, then category. With a song slot the artist
                                                        // is passed too, as "" when there was none. Example:
                                                        // slots {artist: A, song: S} load by A and S, while
                                                        // {artist: A, album: B} load by A alone. If all four
                                                        // are empty, nothing is loaded and no toast is
                                                        // shown.
                                                        if (song != null && !song.equals("")) {
                                                            if (artist != null) {
                                                                (new Thread(new PlaylistLoader(owner.listener.activity, "", "0", "0", artist, song, "", "0"))).start();
                                                            } else {
                                                                (new Thread(new PlaylistLoader(owner.listener.activity, "", "0", "0", "", song, "", "0"))).start();
                                                            }
                                                        } else if (artist != null && !artist.equals("")) {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, "", "0", "0", artist, "", "", "0"))).start();
                                                        } else if (album != null && !album.equals("")) {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, "", "0", "0", "", "", album, "0"))).start();
                                                        } else if (category != null && !category.equals("")) {
                                                            // The category is classified together with the full
                                                            // text. An equal 欧美 or a result containing 华语, 韩语 or
                                                            // 日语 picks a fixed list, and any other non-empty
                                                            // result searches by the full text.
                                                            genre = AppUtils.classifyGenre(category, owner.listener.activity.recognizedText);
                                                            // An empty or null genre falls back to the 安静
                                                            // keyword test, then to a search by the full text.
                                                            if (genre != null && !genre.equals("")) {
                                                                // 欧美 must match the whole genre, while the other
                                                                // three only need to appear in it.
                                                                if (genre.equals("欧美")) {
                                                                    (new Thread(new PlaylistLoader(owner.listener.activity, "欧美音乐", "2", "2", "", "", "", "0"))).start();
                                                                } else if (genre.contains("华语")) {
                                                                    (new Thread(new PlaylistLoader(owner.listener.activity, "华语歌曲", "2", "1", "", "", "", "0"))).start();
                                                                } else if (genre.contains("韩语")) {
                                                                    (new Thread(new PlaylistLoader(owner.listener.activity, "韩语歌曲", "2", "4", "", "", "", "0"))).start();
                                                                } else if (genre.contains("日语")) {
                                                                    (new Thread(new PlaylistLoader(owner.listener.activity, "日语歌曲", "2", "3", "", "", "", "0"))).start();
                                                                } else {
                                                                    (new Thread(new PlaylistLoader(owner.listener.activity, owner.listener.activity.recognizedText, "0", "0", "", "", "", "0"))).start();
                                                                }
                                                            } else if (owner.listener.activity.recognizedText.contains("安静")) {
                                                                (new Thread(new PlaylistLoader(owner.listener.activity, "安静", "0", "0", "", "", "", "0"))).start();
                                                            } else {
                                                                (new Thread(new PlaylistLoader(owner.listener.activity, owner.listener.activity.recognizedText, "0", "0", "", "", "", "0"))).start();
                                                            }
                                                        }
                                                    } else {
                                                        // With no slots, activity.handleSpeechResult takes
                                                        // over the result.
                                                        owner.listener.activity.handleSpeechResult();
                                                    }
                                                } else {
                                                    // Without a music service the full text is passed as
                                                    // both arguments. An empty genre hands over to
                                                    // handleSpeechResult instead of falling back to a
                                                    // text search as the category path does.
                                                    String genre = AppUtils.classifyGenre(owner.listener.activity.recognizedText, owner.listener.activity.recognizedText);
                                                    if (genre != null && !genre.equals("")) {
                                                        if (genre.equals("欧美")) {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, "欧美音乐", "2", "2", "", "", "", "0"))).start();
                                                        } else if (genre.contains("华语")) {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, "华语歌曲", "2", "1", "", "", "", "0"))).start();
                                                        } else if (genre.contains("韩语")) {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, "韩语歌曲", "2", "4", "", "", "", "0"))).start();
                                                        } else if (genre.contains("日语")) {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, "日语歌曲", "2", "3", "", "", "", "0"))).start();
                                                        } else {
                                                            (new Thread(new PlaylistLoader(owner.listener.activity, owner.listener.activity.recognizedText, "0", "0", "", "", "", "0"))).start();
                                                        }
                                                    } else {
                                                        owner.listener.activity.handleSpeechResult();
                                                    }
                                                }
                                            } else {
                                                (new Thread(new PlaylistLoader(owner.listener.activity, "日本榜单", "2", "9", "", "", "", "0"))).start();
                                            }
                                        } else {
                                            (new Thread(new PlaylistLoader(owner.listener.activity, "韩国榜单", "2", "10", "", "", "", "0"))).start();
                                        }
                                    } else {
                                        (new Thread(new PlaylistLoader(owner.listener.activity, "香港榜单", "2", "6", "", "", "", "0"))).start();
                                    }
                                } else {
                                    // Either exact code phrase opens CaptureActivity through an
                                    // explicit intent and loads nothing.
                                    Intent scannerIntent = new Intent();
                                    scannerIntent.setClass(owner.listener.activity, CaptureActivity.class);
                                    owner.listener.activity.startActivity(scannerIntent);
                                }
                            } else {
                                // The third pair of share phrases only shows a toast and shares
                                // nothing.
                                owner.listener.activity.showToast("暂不支持，敬请期待");
                            }
                        } else {
                            // registerWeixin runs before the com.tencent.mm install check, so it
                            // runs even when the not-installed toast follows. The count is bumped
                            // on the activity and then copied to MusicFlowApp, so both hold the
                            // same value.
                            owner.listener.activity.registerWeixin();
                            if ((new PackageChecker(owner.listener.activity)).isPackageInstalled("com.tencent.mm")) {
                                // The shared URL and name come from the track currently selected
                                // in the player's list.
                                Track currentTrack = owner.listener.activity.getPlayerManager().getPlayList().getSelectedTrack().getTrack();
                                owner.listener.activity.weixinShareCount++;
                                MusicFlowApp.getInstance().setWeixinShareCount(owner.listener.activity.weixinShareCount);
                                (new ShareHelper(owner.listener.activity, owner.listener.activity.wxApi)).shareToSession(currentTrack.getUrl(), currentTrack.getName());
                            } else {
                                owner.listener.activity.showToast("未安装微信");
                            }
                        }
                    } else {
                        // Same flow as the branch above. It bumps pengyouShareCount and
                        // setPengyouShareCount where that branch bumps weixinShareCount and
                        // setWeixinShareCount, and it uses shareToTimeline.
                        owner.listener.activity.registerWeixin();
                        if ((new PackageChecker(owner.listener.activity)).isPackageInstalled("com.tencent.mm")) {
                            Track currentTrack = owner.listener.activity.getPlayerManager().getPlayList().getSelectedTrack().getTrack();
                            owner.listener.activity.pengyouShareCount++;
                            MusicFlowApp.getInstance().setPengyouShareCount(owner.listener.activity.pengyouShareCount);
                            (new ShareHelper(owner.listener.activity, owner.listener.activity.wxApi)).shareToTimeline(currentTrack.getUrl(), currentTrack.getName());
                        } else {
                            owner.listener.activity.showToast("未安装微信");
                        }
                    }
                }
            } catch (JSONException e) {
                // Any parse or missing-key error stops routing here; nothing is loaded and no
                // toast is shown.
                e.printStackTrace();
            }
        } else {
            // A null result gets its own toast.
            owner.listener.activity.showToast("识别结果不正确。");
        }
    }
}
