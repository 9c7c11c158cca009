/*
 * Checks that, with external storage unmounted, decks are stored under the app files directory in
 * a Strategy folder with one <id>.json per deck. An empty or null id gets the next number, and a
 * known id overwrites that deck. Removal deletes the file and drops the deck from the index that
 * getAllCardGroupInfo returns.
 */
package com.evvenix.sy_hszz.parser;

import android.os.Environment;

import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.bean.ListCardGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameParserTest {

    /**
     * Builds a deck holding one card whose icon is the given value; the index later reports that
     * icon for the deck.
     */
    private static CardGroupDetailBean deck(String title, String icon) {
        CardDetailBean card = new CardDetailBean();
        card.setIcon_ossdata(icon);
        CardGroupDetailBean deck = new CardGroupDetailBean();
        deck.setTitle(title);
        deck.setGroupCardData(Collections.singletonList(card));
        return deck;
    }

    @Test
    public void decksAreSavedAndDeletedInFilesDirWhenStorageIsNotMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        GameParser parser = GameParser.getInstance();
        File strategy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Strategy");

        assertEquals("1", parser.saveCardGroupInfo("", deck("速攻", "knight")));
        assertEquals("2", parser.saveCardGroupInfo(null, deck("防守", "archer")));
        // Saving with id 1 keeps that id, so the deck is replaced rather than added as 3.
        assertEquals("1", parser.saveCardGroupInfo("1", deck("速攻改", "giant")));
        assertTrue(new File(strategy, "1.json").isFile());

        parser.removeCardGroupInfo(Arrays.asList("1"));
        assertFalse(new File(strategy, "1.json").exists());
        assertTrue(new File(strategy, "2.json").isFile());
        ListCardGroupBean index = parser.getAllCardGroupInfo();
        assertEquals(1, index.getData().size());
        assertEquals("防守", index.getData().get(0).getTitle());
        assertEquals("archer", index.getData().get(0).getIcon());
    }
}
