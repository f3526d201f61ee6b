package rx;

/**
 * Stand-in for RxJava 1.1's Completable transformer type, which rxlifecycle 0.6.1 (the last version
 * with the ActivityEvent and FragmentEvent that the tree names) links against and the pinned RxJava
 * 1.3.8 holds only as Completable.Transformer. Without it, every lifecycle transformer of
 * rxlifecycle fails to load; nothing in the tree uses the Completable form.
 */
public interface Completable$CompletableTransformer extends rx.functions.Func1<Completable, Completable> {
}
