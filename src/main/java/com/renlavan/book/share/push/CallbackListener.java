package com.renlavan.book.share.push;

public interface CallbackListener {
	/**
	 * 接收返回消息
	 * @param obj 发送的mo
	 * @param msg 返回的消息
	 * @param status 发送的状态
	 */
	public boolean callback(Object obj, String msg, int status);	

}
