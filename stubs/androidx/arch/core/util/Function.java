// Stand-in for androidx.arch.core.util.Function: a function of one input.
package androidx.arch.core.util;

public interface Function<I, O> {
    O apply(I input);
}
