package app.event;

import inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LazySetProvider implements Provider {

    /**
     * Stays null until the first get. After that it receives every provider's value, including
     * those added later.
     */
    private volatile Set materialized = null;
    private volatile Set<Provider> pending = Collections
            .newSetFromMap(new ConcurrentHashMap<Provider, Boolean>());

    LazySetProvider(Collection<Provider> providers) {
        this.pending.addAll(providers);
    }

    /**
     * Wrap a set of providers into a LazySetProvider for future
     * retrieval of objects.
     *
     * @param providers the providers; the collection must be a {@link Set}.
     */
    static LazySetProvider fromCollection(Collection<Provider> providers) {
        // The cast throws ClassCastException when the collection is not a Set.
        return new LazySetProvider((Set<Provider>) providers);
    }

    /**
     * Requires materialized to already be created; the caller assigns it first.
     */
    private synchronized void materialize() {
        for (Provider provider : pending) {
            materialized.add(provider.get());
        }
        pending = null;
    }

    synchronized void addProvider(Provider provider) {
        // Before the first get, providers are only collected. After it, a new provider is resolved
        // at once into the live set.
        if (materialized == null) {
            pending.add(provider);
        } else {
            materialized.add(provider.get());
        }
    }

    @Override
    public Set get() {
        // pending is cleared only once materialize has filled the set, so a thread that sees it
        // null sees the whole set.
        if (pending != null) {
            synchronized (this) {
                if (materialized == null) {
                    materialized = Collections
                            .newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
                    materialize();
                }
            }
        }

        // Callers get a read-only view, so later addProvider results still show through it.
        return Collections.unmodifiableSet(materialized);
    }
}
