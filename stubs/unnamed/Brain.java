// Stand-in for the host game: the brain with its memories, activities and task lists (Brain and bno are one brain), the memory keys (bvq, MemoryModuleType) and the activities (chc, Activity).
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Memories live in a plain map with a tick count for each key that has an expiry, task slots are
 * kept sorted by priority, and the active set is rebuilt from the core activities plus one chosen
 * activity. On each tick, expiry counts go down and expired memories are dropped. Then one method
 * runs on running tasks whose activity is inactive, another on stopped tasks whose activity is
 * active, and a third on every running task. Unlike the game's brain, no sensors run during the
 * tick.
 */
class Brain<E extends bmo>
{
    private final Map<bvq<?>, Object> memories = new HashMap<>();
    private final Map<bvq<?>, Long> expiries = new HashMap<>();
    private final List<Slot<E>> slots = new ArrayList<>();
    private final Map<chc, bvq<?>> requiredMemories = new HashMap<>();
    private Set<Activity> coreActivities = ImmutableSet.of();
    private chc defaultActivity = Activity.IDLE;
    final Set<chc> activeActivities = new LinkedHashSet<>();

    public boolean hasMemoryValue(bvq<?> memory)
    {
        return this.memories.containsKey(memory);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(bvq<U> memory)
    {
        return Optional.ofNullable((U) this.memories.get(memory));
    }

    public <U> boolean isMemoryValue(bvq<U> memory, U value)
    {
        return this.getMemory(memory).filter(value::equals).isPresent();
    }

    /**
     * Stores any key, since keys are never registered here. A null value counts as present for
     * hasMemoryValue, yet getMemory then gives empty. The game's brain ignores keys it did not
     * register and treats a null value as erasing the memory.
     */
    public <U> void setMemory(bvq<U> memory, U value)
    {
        this.memories.put(memory, value);
        this.expiries.remove(memory);
    }

    public <U> void setMemoryWithExpiry(bvq<U> memory, U value, long ticks)
    {
        this.memories.put(memory, value);
        this.expiries.put(memory, ticks);
    }

    public void eraseMemory(bvq<?> memory)
    {
        this.memories.remove(memory);
        this.expiries.remove(memory);
    }

    boolean checkMemory(bvq<?> memory, bvr state)
    {
        // REGISTERED always passes in this stub. The game's check fails for any key the brain did
        // not register, whatever status is asked for.
        return state == bvr.REGISTERED || this.hasMemoryValue(memory) == (state == bvr.VALUE_PRESENT);
    }

    boolean checkMemories(Map<bvq<?>, bvr> states)
    {
        return states.entrySet().stream().allMatch(state -> this.checkMemory(state.getKey(), state.getValue()));
    }

    public void addTasks(Activity activity, int priority, ImmutableList<? extends bog<? super E>> tasks)
    {
        for (bog<? super E> task : tasks)
        {
            this.slots.add(new Slot<>(activity, priority, task));
        }
        this.slots.sort(Comparator.comparingInt(slot -> slot.priority));
    }

    public void addTasksWithMemory(Activity activity, int priority, ImmutableList<? extends bog<? super E>> tasks, bvq<?> memory)
    {
        this.requiredMemories.put(activity, memory);
        this.addTasks(activity, priority, tasks);
    }

    public void setCoreActivities(Set<Activity> activities)
    {
        this.coreActivities = activities;
    }

    public void setDefaultActivity(Activity activity)
    {
        this.defaultActivity = activity;
    }

    public void resetPossibleActivities()
    {
        this.setActiveActivity(this.defaultActivity);
    }

    /**
     * Rebuilds the set even when the activity is already active, and erases no memories. The
     * game's brain does nothing when the activity is already active. Otherwise it first erases the
     * memories marked for erasure when other activities stop.
     */
    void setActiveActivity(chc activity)
    {
        this.activeActivities.clear();
        this.activeActivities.addAll(this.coreActivities);
        this.activeActivities.add(activity);
    }

    boolean canActivate(chc activity)
    {
        bvq<?> memory = this.requiredMemories.get(activity);
        return memory == null || this.hasMemoryValue(memory);
    }

    public void setPossibleActivities(List<Activity> activities)
    {
        activities.stream().filter(this::canActivate).findFirst().ifPresent(this::setActiveActivity);
    }

    public Optional<Activity> getActiveNonCoreActivity()
    {
        return this.activeActivities.stream().filter(activity -> !this.coreActivities.contains(activity)).map(activity -> (Activity) activity).findFirst();
    }

    public boolean isActive(Activity activity)
    {
        return this.activeActivities.contains(activity);
    }

    public void tick(ane world, E entity)
    {
        this.expiries.replaceAll((memory, ticks) -> ticks - 1);
        this.expiries.forEach((memory, ticks) ->
        {
            if (ticks <= 0)
            {
                this.memories.remove(memory);
            }
        });
        this.expiries.values().removeIf(ticks -> ticks <= 0);
        long time = world.X();
        for (Slot<E> slot : this.slots)
        {
            if (slot.task.a() == bof.a.RUNNING && !this.activeActivities.contains(slot.activity))
            {
                slot.task.g(world, entity, time);
            }
        }
        for (Slot<E> slot : this.slots)
        {
            if (slot.task.a() == bof.a.STOPPED && this.activeActivities.contains(slot.activity))
            {
                slot.task.e(world, entity, time);
            }
        }
        for (Slot<E> slot : this.slots)
        {
            if (slot.task.a() == bof.a.RUNNING)
            {
                slot.task.f(world, entity, time);
            }
        }
    }

    private static final class Slot<E extends bmo>
    {
        private final chc activity;
        private final int priority;
        private final bog<? super E> task;

        private Slot(chc activity, int priority, bog<? super E> task)
        {
            this.activity = activity;
            this.priority = priority;
            this.task = task;
        }
    }
}

class bno<E extends bmo> extends Brain<E>
{
    public void a(chc activity)
    {
        if (this.canActivate(activity))
        {
            this.setActiveActivity(activity);
        }
    }

    public void b(chc activity)
    {
        this.activeActivities.remove(activity);
    }

    public void a(long dayTime, long gameTime)
    {
        if (this.getActiveNonCoreActivity().isEmpty())
        {
            this.resetPossibleActivities();
        }
    }

    public boolean a(bvq<?> memory)
    {
        return this.hasMemoryValue(memory);
    }

    public <U> Optional<U> c(bvq<U> memory)
    {
        return this.getMemory(memory);
    }

    public <U> void a(bvq<U> memory, U value)
    {
        this.setMemory(memory, value);
    }

    public void b(bvq<?> memory)
    {
        this.eraseMemory(memory);
    }
}

enum bvr
{
    REGISTERED, VALUE_PRESENT, VALUE_ABSENT
}

class chc
{
    public static final chc b = new Activity("raid");
    public static final chc j = new Activity("pre_raid");
    private final String name;

    chc(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

class Activity extends chc
{
    public static final Activity CORE = new Activity("core");
    public static final Activity IDLE = new Activity("idle");
    public static final Activity ADMIRE_ITEM = new Activity("admire_item");
    public static final Activity FIGHT = new Activity("fight");
    public static final Activity ATTACK = new Activity("attack");
    public static final Activity HUNT = new Activity("hunt");
    public static final Activity CELEBRATE = new Activity("celebrate");

    Activity(String name)
    {
        super(name);
    }
}

class bvq<T>
{
    public static final bvq<Boolean> D = new bvq<>("raiding");
    public static final bvq<bmo> c = new bvq<>("attack_target");
    public static final bvq<bvs> h = new bvq<>("visible_mobs");
    public static final bvq<TargetSupplier> n = new bvq<>("look_target");
    public static final bvq<bvt> m = new bvq<>("walk_target");
    public static final bvq<ccb> L = new bvq<>("visible_wanted_item");
    public static final bvq<Integer> aP = new bvq<>("pickup_cooldown");
    public static final bvq<ig> b = new bvq<>("job_site");
    public static final bvq<ig> C = new bvq<>("target_site");
    public static final bvq<efo> t = new bvq<>("path");
    public static final bvq<bmo> r = new bvq<>("interaction_target");
    public static final bvq<Long> q = new bvq<>("check_timer");
    public static final bvq<Integer> V = new bvq<>("throw_cooldown");
    public static final bvq<emc> W = new bvq<>("throw_velocity");
    public static final bvq<Integer> S = new bvq<>("jump_cooldown");
    public static final bvq<Boolean> T = new bvq<>("jumping");
    private final String name;

    bvq(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}

class MemoryModuleType<T> extends bvq<T>
{
    public static final MemoryModuleType<Boolean> ADMIRING_DISABLED = new MemoryModuleType<>("admiring_disabled");
    public static final MemoryModuleType<ccb> NEAREST_ITEM_TO_ADMIRE = new MemoryModuleType<>("nearest_item_to_admire");
    public static final MemoryModuleType<Boolean> ADMIRING_ITEM = new MemoryModuleType<>("admiring_item");
    public static final MemoryModuleType<Boolean> RECENTLY_HIT_BY_PLAYER = new MemoryModuleType<>("recently_hit_by_player");
    public static final MemoryModuleType<Boolean> RECENTLY_BARTERED = new MemoryModuleType<>("recently_bartered");
    public static final MemoryModuleType<LivingEntity> ADMIRE_TARGET = new MemoryModuleType<>("admire_target");
    public static final MemoryModuleType<Boolean> DANCING = new MemoryModuleType<>("dancing");
    public static final MemoryModuleType<LivingEntity> ANGRY_AT = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<hx> HOME = new MemoryModuleType<>("home");
    public static final MemoryModuleType<Mob> NEAREST_ATTACKABLE = new MemoryModuleType<>("nearest_attackable");
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<Boolean> IS_DANCING = new MemoryModuleType<>("is_dancing");
    public static final MemoryModuleType<Boolean> ADMIRE_PENDING = new MemoryModuleType<>("admire_pending");
    public static final MemoryModuleType<Player> NEAREST_PLAYER = new MemoryModuleType<>("nearest_player");
    public static final MemoryModuleType<hx> NAVIGATION_TARGET = new MemoryModuleType<>("navigation_target");
    public static final MemoryModuleType<UUID> NEAREST_VISIBLE_ADULT = new MemoryModuleType<>("nearest_visible_adult");
    public static final MemoryModuleType<Boolean> ADMIRING_PLAYER = new MemoryModuleType<>("admiring_player");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = new MemoryModuleType<>("nearest_visible_player");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER_TARGET = new MemoryModuleType<>("nearest_visible_player_target");
    public static final MemoryModuleType<List<AbstractPiglin>> NEARBY_PIGLINS = new MemoryModuleType<>("nearby_piglins");
    public static final MemoryModuleType<List<AbstractPiglin>> NEARBY_ADULT_PIGLINS = new MemoryModuleType<>("nearby_adult_piglins");
    public static final MemoryModuleType<Integer> ALLY_COUNT = new MemoryModuleType<>("ally_count");
    public static final MemoryModuleType<Integer> RIVAL_COUNT = new MemoryModuleType<>("rival_count");
    public static final MemoryModuleType<Long> UNREACHABLE_SINCE = new MemoryModuleType<>("unreachable_since");
    public static final MemoryModuleType<ItemStack> NEAREST_ITEM = new MemoryModuleType<>("nearest_item");
    public static final MemoryModuleType<Boolean> ADMIRING = new MemoryModuleType<>("admiring");
    public static final MemoryModuleType<Boolean> ADMIRED_RECENTLY = new MemoryModuleType<>("admired_recently");
    public static final MemoryModuleType<Boolean> HUNTED = new MemoryModuleType<>("hunted");
    public static final MemoryModuleType<Boolean> CELEBRATING = new MemoryModuleType<>("celebrating");
    public static final MemoryModuleType<LivingEntity> WALK_TARGET = new MemoryModuleType<>("walk_target_entity");

    MemoryModuleType(String name)
    {
        super(name);
    }
}
