/*
 * Pins down two data-layer rules under Robolectric. VideoUtil.json2data turns a server answer into
 * Video objects, up to a limit. VideoDao keeps one row per vid in a store shared by all DAO
 * instances.
 */
package com.ellalia.prjiaoxue.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ellalia.prjiaoxue.data.entity.Video;
import com.ellalia.prjiaoxue.data.source.local.VideoDao;
import com.ellalia.prjiaoxue.util.VideoUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void json2dataTakesTheFirstLimitItemsWithTheirPlaylistPositions() {
        // Gson's JsonParser reads leniently, so unquoted keys and single-quoted strings are
        // accepted.
        JsonObject answer = JsonParser.parseString("{code:200,data:{pid:'p1',list:["
                + "{vid:'a',title:'A',image:'ia',watched:1},{vid:'b',title:'B',image:'ib',watched:2},"
                + "{vid:'c',title:'C',image:'ic',watched:3}]}}").getAsJsonObject();
        List<Video> all = VideoUtil.json2data(answer, -1);
        assertEquals(3, all.size());
        Video c = all.get(2);
        // One string pins six fields: pid comes from data.pid for each item, and position is the
        // 0-based index in the list, 2 for the third item.
        assertEquals("p1|2|c|C|ic|3", c.pid + "|" + c.position + "|" + c.vid + "|" + c.title + "|" + c.image + "|" + c.watched);
        // A limit of 2 keeps the first two items with their positions unchanged, so b stays at 1.
        // A limit of 5 over three items returns all three.
        List<Video> two = VideoUtil.json2data(answer, 2);
        assertEquals(2, two.size());
        assertEquals("b", two.get(1).vid);
        assertEquals(1, two.get(1).position);
        assertEquals(3, VideoUtil.json2data(answer, 5).size());
        // A non-200 answer yields an empty list, not null or an exception.
        assertTrue(VideoUtil.json2data(JsonParser.parseString("{code:404,msg:'x'}").getAsJsonObject(), -1).isEmpty());
    }

    @Test
    public void videoDaoKeepsFavouriteAndHistoryByVid() {
        VideoDao dao = new VideoDao(RuntimeEnvironment.getApplication());
        assertNull(dao.query("v1"));
        Video v = new Video();
        v.vid = "v1";
        v.pid = "p1";
        v.position = 4;
        v.isShou = 1;
        v.shouTime = 1111L;
        v.isLishi = 1;
        v.lishiTime = 2222L;
        dao.insert(v);
        Video stored = dao.query("v1");
        assertEquals("p1|4|1|1111|1|2222", stored.pid + "|" + stored.position + "|" + stored.isShou + "|"
                + stored.shouTime + "|" + stored.isLishi + "|" + stored.lishiTime);

        v.isShou = 0;
        v.lishiTime = 3333L;
        // Inserting the same vid again, through a new DAO, replaces the stored row: isShou 1
        // becomes 0 and lishiTime 2222 becomes 3333.
        new VideoDao(RuntimeEnvironment.getApplication()).insert(v);
        stored = dao.query("v1");
        assertEquals(0, stored.isShou);
        assertEquals(3333L, stored.lishiTime);
    }
}
