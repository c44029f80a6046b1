package unnamed;

/** Answers Boolean.TRUE when the transfer is to stop. */
public interface CancelCheck extends NoArgFunction {
}
