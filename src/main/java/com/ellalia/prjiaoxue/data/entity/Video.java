package com.ellalia.prjiaoxue.data.entity;

/**
 * One playlist item. position is its index in the playlist of pid; isShou/shouTime (favourite) and
 * isLishi/lishiTime (history) are kept locally through VideoDao.
 */
public class Video {
    public String pid;
    public int position;
    public String vid;
    public String title;
    public String image;
    public int watched;
    public int isShou;
    public long shouTime;
    public int isLishi;
    public long lishiTime;
}
