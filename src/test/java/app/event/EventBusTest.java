/*
 * Tests an EventBus and two lazy providers. EventBus delivers each event to the handler registered
 * for its class, on the executor given at registration or else the bus's own, and a later
 * registration replaces the earlier one. Posts wait until drainQueue, then go straight through.
 * LazyProvider calls its provider once, even when it returns null. LazySetProvider calls its
 * providers at the first get, returns a read-only set that also shows providers added later, and
 * makes a concurrent first get wait for the full set.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.junit.Test;

import events.Event;
import events.EventHandler;
import inject.Provider;

public class EventBusTest {

    static class Ping implements Event {
        final int n;

        Ping(int n) {
            this.n = n;
        }
    }

    static class Pong implements Event {
    }

    /** Runs each task at once and records which executor ran it. */
    static class NamedExecutor implements Executor {
        final String name;
        final List<String> log;

        NamedExecutor(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void execute(Runnable task) {
            log.add(name);
            task.run();
        }
    }

    @Test
    public void handlerGetsEventsOfItsClassOnItsExecutorAndReRegistrationReplacesIt() {
        List<String> ran = new ArrayList<>();
        List<Event> got = new ArrayList<>();
        EventHandler handler = got::add;
        EventBus bus = new EventBus(new NamedExecutor("bus", ran));
        // Drained first, so each post below reaches its handler at once.
        bus.drainQueue();
        bus.register(Ping.class, new NamedExecutor("first", ran), handler);
        Ping one = new Ping(1);
        bus.post(one);
        // No Pong handler yet, so this event reaches nobody and is absent from got.
        bus.post(new Pong());
        bus.register(Ping.class, new NamedExecutor("second", ran), handler);
        Ping two = new Ping(2);
        bus.post(two);
        // Registered without an executor, so the bus's own runs it: ran ends first, second, bus.
        bus.register(Pong.class, handler);
        Pong three = new Pong();
        bus.post(three);

        assertEquals(Arrays.asList(one, two, three), got);
        assertEquals(Arrays.asList("first", "second", "bus"), ran);
    }

    @Test
    public void postsWaitUntilDrainQueueThenGoStraightThrough() {
        List<String> ran = new ArrayList<>();
        List<Integer> got = new ArrayList<>();
        EventBus bus = new EventBus(new NamedExecutor("bus", ran));
        bus.register(Ping.class, e -> got.add(((Ping) e).n));
        bus.post(new Ping(1));
        bus.post(new Ping(2));
        // Posts made before the first drainQueue are held, not delivered.
        assertTrue(got.isEmpty());

        bus.drainQueue();
        assertEquals(Arrays.asList(1, 2), got);
        // Draining again with nothing queued changes nothing; the next post is delivered directly.
        bus.drainQueue();
        bus.post(new Ping(3));
        assertEquals(Arrays.asList(1, 2, 3), got);
    }

    @Test
    public void lazyProviderCallsItsProviderOnceAndCachesNull() {
        int[] calls = {0};
        LazyProvider lazy = new LazyProvider(() -> {
            calls[0]++;
            return null;
        });
        assertEquals(null, lazy.get());
        assertEquals(null, lazy.get());
        // The second get used the cached null rather than calling the provider again.
        assertEquals(1, calls[0]);
    }

    @Test
    public void lazySetProviderResolvesAtFirstGetAndShowsLaterProviders() {
        int[] calls = {0};
        Provider a = () -> {
            calls[0]++;
            return "a";
        };
        LazySetProvider lazy = LazySetProvider.fromCollection(new HashSet<>(Collections.singleton(a)));
        lazy.addProvider(() -> "b");
        assertEquals(0, calls[0]);

        Set set = lazy.get();
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set);
        // Added after the first get, yet it shows in the set already returned, while a is still
        // called only once.
        lazy.addProvider(() -> "c");
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), set);
        assertEquals(1, calls[0]);
        try {
            set.add("d");
            throw new AssertionError("the set is read-only");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void aSecondThreadsFirstGetWaitsForTheWholeSet() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        LazySetProvider lazy = LazySetProvider.fromCollection(new HashSet<>(Collections.singleton((Provider) () -> {
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return "a";
        })));
        // The first thread blocks inside provider a until release counts down.
        new Thread(lazy::get).start();
        entered.await();
        int[] sizeSeen = {-1};
        Thread second = new Thread(() -> sizeSeen[0] = lazy.get().size());
        second.start();
        // The second thread is given 200 ms while resolution is still blocked; a size of 1 shows
        // its get returned only after a's value was in the set.
        second.join(200);
        release.countDown();
        second.join();
        assertEquals(1, sizeSeen[0]);
    }
}
