/*
 * Runs the module's check, prepare and recognize entry points in the order a page would call them
 * and asserts the strings they answer. Models come from the stub folder set before each test. Each
 * test gets a fresh Robolectric application, so the model starts missing and one test's prepare
 * never carries into the next. A collector reused within a test counts its answers cumulatively.
 */
package uts.sdk.modules.lightDigitalInk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.dcloud.uts.UTSCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Check, prepare and recognize through the ...ByJs functions, as uni-app's runtime calls them. */
@RunWith(RobolectricTestRunner.class)
public class DigitalInkTest {
    /** Three strokes, so three-letter words rank first. */
    static final String INK = "{\"strokes\":[[[1,2,0],[3,4,16]],[[5,6,40]],[[7,8,80]]],\"width\":320,\"height\":120}";

    /** Collects what the module answers, idling the main looper as the runtime's thread would. */
    public static class Answers extends UTSCallback {
        final List<Object> got = new ArrayList<>();

        @Override
        public Object invoke(Object... args) {
            // Only the first argument is kept, one entry per answer, so a reused collector's nth
            // answer sits at index n minus one.
            got.add(args[0]);
            return null;
        }

        /**
         * count is the running total of answers wanted, not the number since the last call. The
         * main looper is idled every 5 ms so work posted there can run, for at most 20 seconds; if
         * fewer than count answers came by then, got.get throws IndexOutOfBoundsException.
         */
        public Object await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 20_000;
            while (got.size() < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return got.get(count - 1);
        }
    }

    @Before
    public void pointAtModels() {
        // Reset before every test because prepareWithoutModelServerSaysNetwork clears it, and
        // system properties are shared by the whole JVM.
        System.setProperty("mlkit.models", "stubs/models");
    }

    static Object prepare() throws InterruptedException {
        Answers answers = new Answers();
        IndexKt.prepareDigitalInkByJs(answers);
        return answers.await(1);
    }

    @Test
    public void checkSaysMissingThenReadyAfterPrepare() throws InterruptedException {
        Answers check = new Answers();
        IndexKt.checkDigitalInkModelByJs(check);
        assertEquals("missing", check.await(1));
        assertEquals("ready", prepare());
        IndexKt.checkDigitalInkModelByJs(check);
        assertEquals("ready", check.await(2));
    }

    @Test
    public void prepareWithoutModelServerSaysNetwork() throws InterruptedException {
        // With no folder the download stub fails with error 17, and the test expects the caller to
        // see that as network.
        System.clearProperty("mlkit.models");
        assertEquals("network", prepare());
    }

    @Test
    public void callersOfOneAttemptShareItsAnswer() throws InterruptedException {
        Answers first = new Answers();
        Answers second = new Answers();
        // Both calls go out before either answer is awaited, so the second overlaps the first
        // attempt, yet each collector must still get its own ready.
        IndexKt.prepareDigitalInkByJs(first);
        IndexKt.prepareDigitalInkByJs(second);
        assertEquals("ready", first.await(1));
        assertEquals("ready", second.await(1));
    }

    @Test
    public void recognizeRanksTenCandidatesAfterPrepare() throws InterruptedException {
        Answers answers = new Answers();
        // Before any prepare the model file does not exist in this fresh application, hence
        // model-missing.
        IndexKt.recognizeDigitalInkByJs(INK, answers);
        assertEquals("{\"error\":\"model-missing\"}", answers.await(1));
        assertEquals("ready", prepare());
        IndexKt.recognizeDigitalInkByJs(INK, answers);
        // Ranked by how far each word's length lies from INK's three strokes: the, ink and pen at
        // 0; to and word at 1; i and write at 2; letter at 3; writing and english at 4.
        assertEquals("[\"the\",\"ink\",\"pen\",\"to\",\"word\",\"i\",\"write\",\"letter\",\"writing\",\"english\"]",
            answers.await(2));
    }

    @Test
    public void recognizeRejectsBadInk() throws InterruptedException {
        assertEquals("ready", prepare());
        // No strokes, a point with two numbers, and a zero width; the payload is passed as the
        // assertion message, so a failure names which one was let through.
        String[] payloads = {
            "{\"strokes\":[],\"width\":320,\"height\":120}",
            "{\"strokes\":[[[1,2]]],\"width\":320,\"height\":120}",
            "{\"strokes\":[[[1,2,0]]],\"width\":0,\"height\":120}",
        };
        Answers answers = new Answers();
        for (int i = 0; i < payloads.length; i++) {
            IndexKt.recognizeDigitalInkByJs(payloads[i], answers);
            assertEquals(payloads[i], "{\"error\":\"invalid-ink\"}", answers.await(i + 1));
        }
    }
}
