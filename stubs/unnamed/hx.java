// Stand-in for the host game: block positions (hx, mutable hx.a), directions (ic), vectors (emc, Vec3), boxes, the look and walk targets (boq, boi, bvt) and the visible-mob list (bvs).
package unnamed;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

class hx
{
    protected int x;
    protected int y;
    protected int z;

    hx(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Stream<hx> a(int minX, int minY, int minZ, int maxX, int maxY, int maxZ)
    {
        return IntStream.rangeClosed(minX, maxX).boxed().flatMap(x -> IntStream.rangeClosed(minY, maxY).boxed()
                .flatMap(y -> IntStream.rangeClosed(minZ, maxZ).mapToObj(z -> new hx(x, y, z))));
    }

    public int u()
    {
        return this.x;
    }

    public int v()
    {
        return this.y;
    }

    public int w()
    {
        return this.z;
    }

    public hx d()
    {
        return new hx(this.x, this.y - 1, this.z);
    }

    public hx i()
    {
        return new hx(this.x, this.y, this.z);
    }

    public hx.a j()
    {
        return new hx.a(this.x, this.y, this.z);
    }

    public long a()
    {
        return ((long) this.x & 0x3FFFFFFL) << 38 | ((long) this.z & 0x3FFFFFFL) << 12 | ((long) this.y & 0xFFFL);
    }

    public double j(hx other)
    {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int k(hx other)
    {
        return Math.abs(this.x - other.x) + Math.abs(this.y - other.y) + Math.abs(this.z - other.z);
    }

    public boolean a(emc position, double distance)
    {
        return emc.c(this).distanceToSqr(position) < distance * distance;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof hx && ((hx) other).x == this.x && ((hx) other).y == this.y && ((hx) other).z == this.z;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.x, this.y, this.z);
    }

    @Override
    public String toString()
    {
        return "[" + this.x + ", " + this.y + ", " + this.z + "]";
    }

    static class a extends hx
    {
        a(int x, int y, int z)
        {
            super(x, y, z);
        }

        public hx.a g(hx pos)
        {
            this.x = pos.x;
            this.y = pos.y;
            this.z = pos.z;
            return this;
        }

        public hx.a c(ic direction)
        {
            this.x += direction.dx;
            this.y += direction.dy;
            this.z += direction.dz;
            return this;
        }
    }
}

enum ic
{
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx;
    final int dy;
    final int dz;

    ic(int dx, int dy, int dz)
    {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public ic g()
    {
        return values()[this.ordinal() ^ 1];
    }

    enum c implements Iterable<ic>
    {
        HORIZONTAL;

        @Override
        public Iterator<ic> iterator()
        {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}

class emc
{
    public final double x;
    public final double y;
    public final double z;

    emc(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static emc b(hx pos)
    {
        return new emc(pos.u() + 0.5, pos.v(), pos.w() + 0.5);
    }

    public static emc c(hx pos)
    {
        return new emc(pos.u() + 0.5, pos.v() + 0.5, pos.w() + 0.5);
    }

    public emc b(double dx, double dy, double dz)
    {
        return new emc(this.x + dx, this.y + dy, this.z + dz);
    }

    public emc a(double factor)
    {
        return new emc(this.x * factor, this.y * factor, this.z * factor);
    }

    public double f()
    {
        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    double distanceToSqr(emc other)
    {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof emc && ((emc) other).x == this.x && ((emc) other).y == this.y && ((emc) other).z == this.z;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.x, this.y, this.z);
    }

    @Override
    public String toString()
    {
        return String.format("(%.2f, %.2f, %.2f)", this.x, this.y, this.z);
    }
}

class Vec3 extends emc
{
    Vec3(double x, double y, double z)
    {
        super(x, y, z);
    }

    public Vec3 add(double dx, double dy, double dz)
    {
        return new Vec3(this.x + dx, this.y + dy, this.z + dz);
    }
}

class AABB
{
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
    {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public AABB inflate(double amount)
    {
        return new AABB(this.minX - amount, this.minY - amount, this.minZ - amount, this.maxX + amount, this.maxY + amount, this.maxZ + amount);
    }

    boolean contains(emc point)
    {
        return point.x >= this.minX && point.x <= this.maxX && point.y >= this.minY && point.y <= this.maxY && point.z >= this.minZ && point.z <= this.maxZ;
    }
}

class boq implements TargetSupplier
{
    private final Entity entity;
    private final boolean eyeHeight;

    boq(Entity entity, boolean eyeHeight)
    {
        this.entity = entity;
        this.eyeHeight = eyeHeight;
    }

    @Override
    public emc getPath()
    {
        // In this stub the eye-height option lifts the entity's position by a fixed 1.6 for every
        // entity, whereas the game adds that entity's own eye height.
        return this.eyeHeight ? this.entity.dj().b(0.0, 1.6, 0.0) : this.entity.dj();
    }

    @Override
    public hx getTargetPos()
    {
        return this.entity.dl();
    }

    @Override
    public boolean isTarget(bmo entity)
    {
        return this.entity == entity;
    }

    @Override
    public String toString()
    {
        return "following " + this.entity;
    }
}

class boi implements TargetSupplier
{
    private final hx pos;

    boi(hx pos)
    {
        this.pos = pos;
    }

    @Override
    public emc getPath()
    {
        return emc.c(this.pos);
    }

    @Override
    public hx getTargetPos()
    {
        return this.pos;
    }

    @Override
    public boolean isTarget(bmo entity)
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "block " + this.pos;
    }
}

class bvt
{
    private final TargetSupplier target;
    private final float speed;
    private final int completionRange;

    bvt(TargetSupplier target, float speed, int completionRange)
    {
        this.target = target;
        this.speed = speed;
        this.completionRange = completionRange;
    }

    bvt(hx pos, float speed, int completionRange)
    {
        this(new boi(pos), speed, completionRange);
    }

    @Override
    public String toString()
    {
        return "walk to " + this.target + " at " + this.speed + " within " + this.completionRange;
    }
}

class bvs
{
    private final List<bmo> nearest;

    bvs(bmo owner, List<bmo> visible)
    {
        this.nearest = visible.stream().sorted(Comparator.comparingDouble(owner::f)).collect(Collectors.toList());
    }

    public boolean d(Predicate<bmo> test)
    {
        return this.nearest.stream().anyMatch(test);
    }

    public Optional<bmo> a(Predicate<bmo> test)
    {
        return this.nearest.stream().filter(test).findFirst();
    }
}

interface bxd
{
    boolean a(bmx entity, bmo target);
}
