/*
 * Implements Player on top of the MusicFlowApp state. Each command runs on the directly bound
 * app.player when there is one. Otherwise it is sent as an action intent to PlayerService. Before
 * delegating, play, playNext and playPrevious call syncPlayList so the bound player has a list.
 * playNext can instead start a TrackFetchTask thread for the next page of results. That thread
 * appends the tracks to the same shared playList.
 */
package cn.miretec.musicflow;

import android.content.Intent;

import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.player.Player;
import cn.miretec.musicflow.player.PlayerListener;
import cn.miretec.musicflow.service.PlayerService;

class PlaybackController implements Player {

	PlaybackController(MusicFlowApp app) {
		this.app = app;
	}
	
	@Override
	public PlayList getPlayList() {
		return app.playList;
	}

	@Override
	public void setPlayList(final PlayList playList) {
		// Stores the list on the app first, so it survives when no player is bound and
		// syncPlayList can hand it over later.
		app.playList = playList;
		if(app.player != null) {
			app.player.setPlayList(playList);
		}
	}
	
	final MusicFlowApp app;

	@Override
	public void setListener(PlayerListener listener) {
		app.listener = listener;
		if (app.player != null) {
			app.player.setListener(listener);
		}
		// The listener has already been assigned, so this sends bind_listener whenever the
		// listener is non-null or a player is bound. A null listener with no player sends nothing.
		if(app.player != null || app.listener != null) {
			sendAction("bind_listener");
		}
	}

	@Override
	public void play() {
		if (app.player != null) {
			app.syncPlayList();
			app.player.play();
		} else {
			sendAction("play");
		}
	}

	@Override
	public void pause() {
		// Without a bound player, pause does nothing and sends no intent.
		if (app.player != null) {
			app.player.pause();
		}
	}
	
	@Override
	public boolean isPlaying() {
		return app.player == null ? false : app.player.isPlaying();
	}

	@Override
	public void playNext() {
		if (app.player != null) {
			if (app.playList != null && app.playList.getSelectedTrack() != null) {
				// Example: with 50 tracks and the selected index at 48 (second-to-last), and a
				// trackTotal of 1, this requests the next page. In that case the player is not
				// advanced here.
				if (app.playList.getSelectedIndex() == (app.playList.size() - 2)
						&& app.getTrackTotal() == 1) {
					app.page += 1;
					app.setPageNumber(app.page);
					// Query priority is song (with the artist if non-null), then artist, then album,
					// then keyword.
					if (app.song != null && !app.song.equals("")) {
						if (app.artist != null)
							new Thread(new TrackFetchTask(this, "", app.category,
									app.subcategory, app.page, app.artist, app.song, "")).start();
						else
							new Thread(new TrackFetchTask(this, "", app.category, app.subcategory,
									app.page, "", app.song, "")).start();
					} else if (app.artist != null && !app.artist.equals("")) {
						new Thread(new TrackFetchTask(this, "", app.category, app.subcategory, app.page,
								app.artist, "", "")).start();
					} else if (app.album != null && !app.album.equals("")) {
						new Thread(new TrackFetchTask(this, "", app.category, app.subcategory, app.page,
								"", "", app.album)).start();
					} else {
						new Thread(new TrackFetchTask(this, app.keyword, app.category,
								app.subcategory, app.page, "", "", "")).start();
					}
				} else {
					app.syncPlayList();
					app.player.playNext();
				}
			}
		}
		else {
			sendAction("next");
		}
	}

	@Override
	public void playPrevious() {
		
		if (app.player != null) {
			app.syncPlayList();
			app.player.playPrevious();
		}
		else {
			sendAction("prev");
		}
	}

	@Override
	public void stop() {
		// Stop always goes through the service, even when a player is bound.
		sendAction("stop");
	}

  /**
   * Starting the service delivers the action to PlayerService, starting the service first if it is
   * not running.
   */
  private void sendAction(String action) {
    Intent intent = new Intent(app, PlayerService.class);
    intent.setAction(action);
    app.startService(intent);
  }
}
