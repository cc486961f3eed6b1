/*
 * Holds one comment as nine strings. Only the author name, comment text and time have getters, and
 * toString shows those three with the id.
 */
package com.caldaren.classes;

/**
 * A comment on a sight.
 */
public class tour_message
{
	private String id;
	private String userId;
	private String userName;
	private String ip;
	private String comm;
	private String fen;
	private String addTime;
	private String parentId;
	private String sightId;

	public tour_message(String id, String userId, String userName, String ip, String comm,
			String fen, String addTime, String parentId, String sightId)
	{
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.ip = ip;
		this.comm = comm;
		this.fen = fen;
		this.addTime = addTime;
		this.parentId = parentId;
		this.sightId = sightId;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getComm()
	{
		return comm;
	}

	public String getAddTime()
	{
		return addTime;
	}

	/**
	 * Gives id:userName,comm,addTime, for example 3:U,text,T, for logs.
	 */
	@Override
	public String toString()
	{
		return id + ":" + userName + "," + comm + "," + addTime;
	}
}
