/*
 * Holds one play record as plain string fields. PlayerEngine.playNext fills it from the outgoing
 * track and from app-wide counters, then passes it to PlayRecordDao.insert. Numbers and counts are
 * stored as text too, so callers convert with String.valueOf and any reader must parse them back.
 */
package cn.miretec.musicflow.dto;

import java.io.Serializable;

// 录制播放记录相关信息
public class PlayRecordDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceid; // 设备id
	private String deviceusername; //所使用设备的名字
	private String music_info_id;	// 歌曲id
	/**
	 * PlayerEngine fills this with the player's millisecond duration divided by 1000 using integer
	 * division, so 215999 ms becomes "215".
	 */
	private String duration;	// 歌曲的总长度 单位：秒
	/**
	 * Truncated to whole seconds from the current position in the same way as duration.
	 */
	private String playing_time;	// 实际播放的总时间 单位：秒
	/**
	 * Stays null when the duration is zero or less. Otherwise it has two decimals rounded half-up,
	 * and any value above one is stored as "1".
	 */
	private String playing_rate;	// 播放率 （实际播放时间/歌曲长度）
	/**
	 * Copied from the app-wide pause counter, which the engine resets to zero after it stores a
	 * record.
	 */
	private String pause_num;	// 暂停次数
	private String weixin_share;	// 微信分享
	private String pengyou_share;	// 朋友圈分享
	private String weibo_share;	// 微博分享
	private String client_time;	// 操作时间
	private String network_type;	// 网络类型
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getClient_time() {
		return client_time;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public String getDeviceusername() {
		return deviceusername;
	}
	public String getDuration() {
		return duration;
	}
	public String getMusic_info_id() {
		return music_info_id;
	}
	public String getNetwork_type() {
		return network_type;
	}
	public String getPause_num() {
		return pause_num;
	}
	public String getPengyou_share() {
		return pengyou_share;
	}
	public String getPlaying_rate() {
		return playing_rate;
	}
	public String getPlaying_time() {
		return playing_time;
	}
	public String getWeibo_share() {
		return weibo_share;
	}
	public String getWeixin_share() {
		return weixin_share;
	}
	public void setClient_time(String client_time) {
		this.client_time = client_time;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public void setDeviceusername(String deviceusername) {
		this.deviceusername = deviceusername;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setMusic_info_id(String music_info_id) {
		this.music_info_id = music_info_id;
	}
	public void setNetwork_type(String network_type) {
		this.network_type = network_type;
	}
	public void setPause_num(String pause_num) {
		this.pause_num = pause_num;
	}
	public void setPengyou_share(String pengyou_share) {
		this.pengyou_share = pengyou_share;
	}
	public void setPlaying_rate(String playing_rate) {
		this.playing_rate = playing_rate;
	}
	public void setPlaying_time(String playing_time) {
		this.playing_time = playing_time;
	}
	public void setWeibo_share(String weibo_share) {
		this.weibo_share = weibo_share;
	}
	public void setWeixin_share(String weixin_share) {
		this.weixin_share = weixin_share;
	}
}
