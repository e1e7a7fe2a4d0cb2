/*
 * Single-method contract mapping a value to a result, given a continuation for resumable work.
 */
package unnamed;

public interface Transformer {

    public Object transform(Object value, Resumable continuation);
}
