/*
 * Callbacks for a video ad: material fetched or failed, buffering ready, playback start, playback
 * errors, the caller closing early, and viewing finished.
 */
package com.talsaro.sub.loader.loaderInterface;

public interface AdViewVideoListener {
	/**
	 * 当视频素材缓冲就绪时
	 */
	void onVideoReady();

	/**
	 * 视频播放异常
	 */
	void onPlayedError(String msg);

	/**
	 *视频开始播放
	 */
	void onVideoStartPlayed();

	/**
	 * 视频播放中，调用者主动关闭了视频
	 */
	void onVideoClosed();

	/**
	 * 观看完成，用户可获得奖励
	 */
	void onVideoFinished();

	/**
	 * 视频获取成功
	 * 并且返回地址
	 */
	void onReceivedVideo(String msg);

	/**
	 * 视频获取失败
	 */
	void onFailedReceivedVideo(String msg);

}
