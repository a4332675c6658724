package unnamed;

/** Where a suspended call chain runs; its caller hands it in. */
public interface ExecutionContext {
}
