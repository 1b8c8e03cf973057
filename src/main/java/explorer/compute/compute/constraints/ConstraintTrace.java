package explorer.compute.compute.constraints;

/**
 * A constraint trace is a set of elements that makes it possible to search
 * for a constraint corresponding to this trace.
 */
public interface ConstraintTrace {

}
