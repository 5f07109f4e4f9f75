// Stand-in for the host game: a flat world (ctx, Level, ane and ServerLevel are one world) with time, one seeded random, entities, blocks, points of interest, raids, game rules, the bartering loot table, straight-line navigation and the small maths helpers.
package unnamed;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class ctx
{
    private final Random seeded;
    public final RandomSource z;
    public final List<Entity> entities = new ArrayList<>();
    public final Map<hx, cxa> blocks = new HashMap<>();
    public final Map<hx, cgy> raids = new HashMap<>();
    public final List<String> events = new ArrayList<>();
    private final bxq pois = new bxq();
    private final WorldBorder border = new WorldBorder(64);
    public long time;

    ctx(long seed)
    {
        this.seeded = new Random(seed);
        this.z = new RandomSource(this.seeded);
    }

    public Random getRandom()
    {
        return this.seeded;
    }

    void record(String event)
    {
        this.events.add(event);
    }

    public long X()
    {
        return this.time;
    }

    public long Y()
    {
        return this.time % 24000L;
    }

    public RandomSource F_()
    {
        return this.z;
    }

    public cxa a_(hx pos)
    {
        // Blocks come only from the blocks map, keyed by the position's i() form: anything never
        // set is stone below y 0 and air at or above it, whereas the game reads block states from
        // the loaded chunks.
        return this.blocks.getOrDefault(pos.i(), pos.v() < 0 ? cxa.STONE : cxa.AIR);
    }

    public WorldBorder D_()
    {
        return this.border;
    }

    /**
     * Only a raid stored under exactly this key is found, and the key is the position as given
     * rather than its i() form, whereas the game's lookup returns a raid near the position.
     */
    public cgy d(hx pos)
    {
        return this.raids.get(pos);
    }

    public bxq y()
    {
        return this.pois;
    }

    public String ae()
    {
        return "overworld";
    }

    /**
     * The event is only written to the events list; nothing is sent to clients as the game does.
     */
    public void a(bmo entity, byte event)
    {
        this.record(entity.getType() + " event " + event);
    }

    /**
     * The sound is only written to the events list with its type; volume, pitch, source and player
     * are ignored and nothing is played.
     */
    public void a(Player player, bmo entity, ars sound, aru source, float volume, float pitch)
    {
        this.record(entity.getType() + " sound " + sound);
    }
}

class Level extends ctx
{
    public final RandomSource random = this.z;
    private final GameRules gameRules = new GameRules();
    private final Server server = new Server();

    Level(long seed)
    {
        super(seed);
    }

    public GameRules getGameRules()
    {
        return this.gameRules;
    }

    public Server getServer()
    {
        return this.server;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box)
    {
        // An entity counts as inside only when its position point lies in the box, whereas the
        // game tests its bounding box for overlap, so an entity whose box reaches into the area
        // but whose position lies outside it is left out here.
        return this.entities.stream().filter(type::isInstance).filter(entity -> box.contains(entity.dj())).map(type::cast).collect(Collectors.toList());
    }

    public Entity getEntity(UUID uuid)
    {
        return this.entities.stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}

class ane extends Level
{
    ane(long seed)
    {
        super(seed);
    }
}

class ServerLevel extends ane
{
    ServerLevel(long seed)
    {
        super(seed);
    }
}

class GameRules
{
    public static final String PIGLIN_BARTERING = "piglinBartering";
    private final Map<String, Boolean> rules = new HashMap<>();

    public boolean getBoolean(String rule)
    {
        // Any rule that was never set reads as true, whereas the game keys each rule with its own
        // registered default.
        return this.rules.getOrDefault(rule, true);
    }

    public void set(String rule, boolean value)
    {
        this.rules.put(rule, value);
    }
}

class BuiltInLootTables
{
    public static final String PIGLIN_BARTERING = "gameplay/piglin_bartering";
}

class LootContextParams
{
    public static final String THIS_ENTITY = "this_entity";
}

class LootContextParamSets
{
    public static final String PIGLIN_BARTER = "barter";
}

class Server
{
    private final LootTables lootTables = new LootTables();

    public LootTables getLootTables()
    {
        return this.lootTables;
    }
}

class LootTables
{
    private final Map<String, LootTable> tables = Map.of(BuiltInLootTables.PIGLIN_BARTERING, new LootTable(List.of(
            new LootTable.Entry(Items.ENDER_PEARL, 10, 2, 4),
            new LootTable.Entry(Items.STRING, 20, 3, 9),
            new LootTable.Entry(Items.QUARTZ, 20, 5, 12),
            new LootTable.Entry(Items.OBSIDIAN, 40, 1, 1))));

    public LootTable getLootTable(String name)
    {
        return this.tables.get(name);
    }
}

class LootTable
{
    private final List<Entry> entries;

    LootTable(List<Entry> entries)
    {
        this.entries = entries;
    }

    /**
     * One stack is made from a single weighted entry, with a count from min to max inclusive, for
     * example 3 to 9 string; the parameters and the parameter set are ignored, whereas a real loot
     * table rolls its pools and applies their conditions and functions.
     */
    public List<ItemStack> getRandomItems(LootParams params)
    {
        RandomSource random = params.level.random;
        Entry entry = bip.a(random, this.entries).get();
        return List.of(new ItemStack(entry.item, entry.min + random.a(entry.max - entry.min + 1)));
    }

    static class Entry extends bio.a
    {
        private final Item item;
        private final int min;
        private final int max;

        Entry(Item item, int weight, int min, int max)
        {
            super(weight);
            this.item = item;
            this.min = min;
            this.max = max;
        }
    }
}

class LootParams
{
    final ServerLevel level;
    final Map<String, Object> parameters;
    final String set;

    private LootParams(ServerLevel level, Map<String, Object> parameters, String set)
    {
        this.level = level;
        this.parameters = parameters;
        this.set = set;
    }

    static class Builder
    {
        private final ServerLevel level;
        private final Map<String, Object> parameters = new HashMap<>();

        Builder(ServerLevel level)
        {
            this.level = level;
        }

        public Builder withParameter(String name, Object value)
        {
            this.parameters.put(name, value);
            return this;
        }

        public LootParams create(String set)
        {
            return new LootParams(this.level, this.parameters, set);
        }
    }
}

class WorldBorder
{
    private final int radius;

    WorldBorder(int radius)
    {
        this.radius = radius;
    }

    /**
     * The border is a fixed square of radius 64 around the origin that ignores height, whereas the
     * game's border has a configurable centre and size.
     */
    public boolean a(hx pos)
    {
        return Math.abs(pos.u()) <= this.radius && Math.abs(pos.w()) <= this.radius;
    }
}

class cgy
{
    public boolean stopped;
    public boolean over;

    public boolean d()
    {
        return this.stopped;
    }

    public boolean f()
    {
        return this.over;
    }
}

class cxa
{
    public static final cxa AIR = new cxa("air", false);
    public static final cxa STONE = new cxa("stone", true);
    public static final cxa pg = new cxa("carpet", false);
    private final String name;
    private final boolean solid;

    cxa(String name, boolean solid)
    {
        this.name = name;
        this.solid = solid;
    }

    public boolean i(ctx world, hx pos)
    {
        return this.solid;
    }

    public boolean a(cxa block)
    {
        return this == block;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

enum eft
{
    WALKABLE, OPEN, BLOCKED;

    public static eft a(ctx world, hx pos)
    {
        if (world.a_(pos).i(world, pos))
        {
            return BLOCKED;
        }
        hx below = pos.d();
        return world.a_(below).i(world, below) ? WALKABLE : OPEN;
    }
}

class bxt
{
    private final String name;

    bxt(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

class bxu
{
    public static final bxt n = new bxt("meeting");
}

class ih<T>
{
    private final T value;

    ih(T value)
    {
        this.value = value;
    }

    public boolean a(T value)
    {
        return this.value.equals(value);
    }
}

class ig
{
    private final String dimension;
    private final hx pos;

    private ig(String dimension, hx pos)
    {
        this.dimension = dimension;
        this.pos = pos;
    }

    public static ig a(String dimension, hx pos)
    {
        return new ig(dimension, pos);
    }

    public hx b()
    {
        return this.pos;
    }

    @Override
    public String toString()
    {
        return this.dimension + " " + this.pos;
    }
}

class bxq
{
    enum b
    {
        ANY
    }

    private final Map<hx, ih<bxt>> points = new LinkedHashMap<>();

    public void add(hx pos, bxt type)
    {
        this.points.put(pos, new ih<>(type));
    }

    public Stream<Pair<ih<bxt>, hx>> b(Predicate<ih<bxt>> type, Predicate<hx> pos, hx center, int radius, b status)
    {
        return this.points.entrySet().stream()
                .filter(point -> type.test(point.getValue()) && point.getKey().j(center) <= (double) radius * radius)
                .sorted(Comparator.comparingDouble(point -> point.getKey().j(center)))
                .filter(point -> pos.test(point.getKey()))
                .map(point -> Pair.of(point.getValue(), point.getKey()));
    }

    public Optional<hx> d(Predicate<ih<bxt>> type, Predicate<hx> pos, hx center, int radius, b status)
    {
        return this.b(type, pos, center, radius, status).map(Pair::getSecond).findFirst();
    }

    public Optional<hx> d(Predicate<ih<bxt>> type, hx center, int radius, b status)
    {
        return this.d(type, pos -> true, center, radius, status);
    }

    public Optional<hx> a(Predicate<ih<bxt>> type, Predicate<hx> pos, b status, hx center, int radius, RandomSource random)
    {
        List<hx> found = this.b(type, pos, center, radius, status).map(Pair::getSecond).collect(Collectors.toList());
        return found.isEmpty() ? Optional.empty() : Optional.of(found.get(random.a(found.size())));
    }

    public Optional<ih<bxt>> c(hx pos)
    {
        return Optional.ofNullable(this.points.get(pos.i()));
    }
}

class efo
{
    private final hx end;
    private final boolean reached;

    efo(hx end, boolean reached)
    {
        this.end = end;
        this.reached = reached;
    }

    public boolean j()
    {
        return this.reached;
    }

    public hx l()
    {
        return this.end;
    }

    @Override
    public String toString()
    {
        return "path to " + this.end + (this.reached ? " (reaches)" : " (falls short)");
    }
}

class bvy
{
    private final bmq mob;
    public efo path;

    bvy(bmq mob)
    {
        this.mob = mob;
    }

    public boolean a(hx pos)
    {
        return eft.a(this.mob.dL(), pos) == eft.WALKABLE;
    }

    public efo a(hx target, int reach, int accuracy)
    {
        hx start = this.mob.dl();
        // No path is searched: reach and accuracy are ignored and the path reaches only when the
        // target's cell is walkable, at the same height as the mob and within 32 blocks in a
        // straight line, whereas the game's navigation runs a pathfinder around obstacles.
        this.path = new efo(target.i(), this.a(target) && target.v() == start.v() && start.j(target) <= 32.0 * 32.0);
        return this.path;
    }

    public efo a(hx target, int reach)
    {
        return this.a(target, reach, 0);
    }

    public void n()
    {
        this.path = null;
    }

    public void stop()
    {
        this.n();
    }
}

class bny
{
    public static efo a(bmq mob, Set<Pair<ih<bxt>, hx>> targets)
    {
        hx start = mob.dl();
        efo nearest = null;
        for (hx target : targets.stream().map(Pair::getSecond).sorted(Comparator.comparingDouble(start::j)).collect(Collectors.toList()))
        {
            efo path = mob.N().a(target, 1);
            if (path.j())
            {
                return path;
            }
            nearest = nearest == null ? path : nearest;
        }
        return nearest;
    }
}

class adj
{
    public static void c(ctx world, hx pos)
    {
        world.record("point of interest claimed at " + pos);
    }
}

class RandomSource
{
    private final Random random;

    RandomSource(Random random)
    {
        this.random = random;
    }

    public static RandomSource wrap(Random random)
    {
        return new RandomSource(random);
    }

    public int a(int bound)
    {
        return this.random.nextInt(bound);
    }

    public int nextInt(int bound)
    {
        return this.a(bound);
    }

    public float nextFloat()
    {
        return this.random.nextFloat();
    }
}

abstract class bjn
{
    public abstract int a(RandomSource random);
}

abstract class IntProvider extends bjn
{
    public int sample(RandomSource random)
    {
        return this.a(random);
    }
}

class UniformInt extends IntProvider
{
    private final int min;
    private final int max;

    private UniformInt(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public static UniformInt create(int min, int max)
    {
        return new UniformInt(min, max);
    }

    @Override
    public int a(RandomSource random)
    {
        return this.min + random.a(this.max - this.min + 1);
    }
}

class bio
{
    static class a
    {
        final int weight;

        a(int weight)
        {
            this.weight = weight;
        }
    }
}

class bip
{
    public static <T extends bio.a> Optional<T> a(RandomSource random, List<T> entries)
    {
        int total = entries.stream().mapToInt(entry -> entry.weight).sum();
        if (total <= 0)
        {
            return Optional.empty();
        }
        int roll = random.a(total);
        for (T entry : entries)
        {
            roll -= entry.weight;
            if (roll < 0)
            {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }
}

class bpj
{
    private static final double GRAVITY = 0.08;

    public static Optional<emc> a(bmq mob, emc target, float maxSpeed, int angle, boolean requireClearPath)
    {
        emc start = mob.dj();
        double dx = target.x - start.x;
        double dz = target.z - start.z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double radians = Math.toRadians(angle);
        double rise = distance * Math.tan(radians) - (target.y - start.y);
        if (distance == 0.0 || rise <= 0.0)
        {
            return Optional.empty();
        }
        double cos = Math.cos(radians);
        double speed = Math.sqrt(GRAVITY * distance * distance / (2.0 * cos * cos * rise));
        if (speed > maxSpeed)
        {
            return Optional.empty();
        }
        double horizontal = speed * cos / distance;
        return Optional.of(new emc(dx * horizontal, speed * Math.sin(radians), dz * horizontal));
    }
}

class aup
{
    public static int c(double value)
    {
        return (int) Math.ceil(value);
    }

    public static double j(double value)
    {
        return Math.signum(value);
    }
}
