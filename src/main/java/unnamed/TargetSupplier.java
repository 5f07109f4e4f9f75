/*
 * Declares accessors for a path vector, a target block position and an entity test.
 */
package unnamed;

public interface TargetSupplier
{
    emc getPath();

    hx getTargetPos();

    boolean isTarget(bmo entity);
}
