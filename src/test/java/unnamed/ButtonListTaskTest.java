/*
 * Checks the hex form of ButtonListTask's posted search text and of AppUtils.toHex.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonListTaskTest {

    @Test
    public void aSearchTextIsPostedAsFourHexDigitsPerCharacterOfItsEscapedForm() {
        ButtonListTask task = new ButtonListTask(null, "3", "7", "1", "a b", 4098);
        task.onPrepare();
        // "a b" escapes to "a%20b", and a, %, 2, 0, b give 0061 0025 0032 0030 0062.
        assertEquals("&pc=00610025003200300062", task.postBody);
        assertEquals("0009004100ff4e2d", AppUtils.toHex("\tA\u00ff中"));
    }
}
