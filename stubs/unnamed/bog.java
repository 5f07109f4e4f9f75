// Stand-in for the host game: the task interfaces (bog, Behavior, brv), the multi-tick task (bof), the weighted composite (bot) and the task builder (brs, Tasks) with its memory handles (brt).
package unnamed;

import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

interface bog<E extends bmo>
{
    bof.a a();

    boolean e(ane world, E entity, long time);

    void f(ane world, E entity, long time);

    void g(ane world, E entity, long time);

    String b();
}

interface Behavior<E extends bmo> extends bog<E>
{
}

interface brv<E extends bmo>
{
    boolean trigger(ane world, E entity, long time);
}

abstract class bof<E extends bmo> implements bog<E>
{
    enum a
    {
        STOPPED, RUNNING
    }

    private final Map<bvq<?>, bvr> requiredMemoryStates;
    private final int duration;
    private bof.a status = a.STOPPED;
    private long endTime;

    /**
     * The duration here is one fixed number, whereas the game's behaviour takes a minimum and a
     * maximum and draws a random duration between them each time it starts.
     */
    bof(Map<bvq<?>, bvr> requiredMemoryStates, int duration)
    {
        this.requiredMemoryStates = requiredMemoryStates;
        this.duration = duration;
    }

    @Override
    public final bof.a a()
    {
        return this.status;
    }

    @Override
    public final boolean e(ane world, E entity, long time)
    {
        if (entity.dN().checkMemories(this.requiredMemoryStates) && this.a(world, entity))
        {
            this.status = a.RUNNING;
            // The task keeps running while time is at most endTime, so a duration of 5 started at
            // tick 100 is ticked up to tick 105 and stops on the first tick after that or as soon
            // as the keep-running check fails.
            this.endTime = time + this.duration;
            this.d(world, entity, time);
            return true;
        }
        return false;
    }

    @Override
    public final void f(ane world, E entity, long time)
    {
        if (time <= this.endTime && this.a(world, entity, time))
        {
            this.c(world, entity, time);
        } else
        {
            this.g(world, entity, time);
        }
    }

    @Override
    public final void g(ane world, E entity, long time)
    {
        this.status = a.STOPPED;
        this.b(world, entity, time);
    }

    @Override
    public String b()
    {
        return this.getClass().getSimpleName();
    }

    protected boolean a(ane world, E entity)
    {
        return true;
    }

    protected boolean a(ane world, E entity, long time)
    {
        return false;
    }

    protected void b(ane world, E entity, long time)
    {
    }

    protected void c(ane world, E entity, long time)
    {
    }

    protected void d(ane world, E entity, long time)
    {
    }
}

class bot<E extends bmo> extends bof<E>
{
    enum a
    {
        SHUFFLED
    }

    enum b
    {
        RUN_ONE
    }

    private final Set<bvq<?>> erasedOnStop;
    private final List<Pair<? extends bog<? super E>, Integer>> tasks;

    /**
     * The order and policy arguments are ignored. Each enum here has a single value, and the body
     * always shuffles and stops after the first task that starts, which matches the game's gate
     * for SHUFFLED and RUN_ONE only; the game's other orders and run policies do not exist in this
     * stub.
     */
    bot(Map<bvq<?>, bvr> requiredMemoryStates, Set<bvq<?>> erasedOnStop, a order, b policy, List<Pair<? extends bog<? super E>, Integer>> tasks)
    {
        super(requiredMemoryStates, Integer.MAX_VALUE);
        this.erasedOnStop = erasedOnStop;
        this.tasks = tasks;
    }

    static <T> List<T> shuffled(RandomSource random, List<? extends Pair<? extends T, Integer>> weighted)
    {
        List<Pair<? extends T, Integer>> left = new ArrayList<>(weighted);
        List<T> order = new ArrayList<>();
        while (!left.isEmpty())
        {
            int roll = random.a(left.stream().mapToInt(Pair::getSecond).sum());
            for (Pair<? extends T, Integer> entry : left)
            {
                roll -= entry.getSecond();
                if (roll < 0)
                {
                    order.add(entry.getFirst());
                    left.remove(entry);
                    break;
                }
            }
        }
        return order;
    }

    @Override
    protected boolean a(ane world, E entity, long time)
    {
        return this.tasks.stream().anyMatch(entry -> entry.getFirst().a() == bof.a.RUNNING);
    }

    @Override
    protected void d(ane world, E entity, long time)
    {
        for (bog<? super E> task : bot.<bog<? super E>>shuffled(world.z, this.tasks))
        {
            if (task.e(world, entity, time))
            {
                return;
            }
        }
    }

    @Override
    protected void c(ane world, E entity, long time)
    {
        for (Pair<? extends bog<? super E>, Integer> entry : this.tasks)
        {
            if (entry.getFirst().a() == bof.a.RUNNING)
            {
                entry.getFirst().f(world, entity, time);
            }
        }
    }

    @Override
    protected void b(ane world, E entity, long time)
    {
        for (Pair<? extends bog<? super E>, Integer> entry : this.tasks)
        {
            if (entry.getFirst().a() == bof.a.RUNNING)
            {
                entry.getFirst().g(world, entity, time);
            }
        }
        // Memories named in erasedOnStop are erased only after every running child has been
        // stopped, as in the game's gate.
        this.erasedOnStop.forEach(entity.dN()::b);
    }
}

class brt<F extends K1, T>
{
    private final brs.b<?> context;
    final bvq<T> memory;

    brt(brs.b<?> context, bvq<T> memory)
    {
        this.context = context;
        this.memory = memory;
    }

    @SuppressWarnings("unchecked")
    public void a(Object value)
    {
        this.context.brain.setMemory(this.memory, (T) value);
    }

    public void set(T value, long ticks)
    {
        this.context.brain.setMemoryWithExpiry(this.memory, value, ticks);
    }

    public void b()
    {
        this.context.brain.eraseMemory(this.memory);
    }
}

class brs<E extends bmo, M>
{
    private final M handle;

    private brs(M handle)
    {
        this.handle = handle;
    }

    public static <E extends bmo> OneShotTask<E> a(Function<b<E>, ? extends brv<E>> builder)
    {
        return Tasks.create(builder);
    }

    interface F4<A, B, C, D, R>
    {
        R apply(A a, B b, C c, D d);
    }

    interface F7<A, B, C, D, G, H, I, R>
    {
        R apply(A a, B b, C c, D d, G g, H h, I i);
    }

    static class b<E extends bmo>
    {
        private final Map<bvq<?>, bvr> states = new HashMap<>();
        bno<?> brain;

        boolean test(E entity)
        {
            this.brain = entity.dN();
            return this.brain.checkMemories(this.states);
        }

        private <U> brs<E, brt<K1, U>> slot(bvq<U> memory, bvr state)
        {
            this.states.put(memory, state);
            return new brs<>(new brt<>(this, memory));
        }

        public <U> brs<E, brt<K1, U>> a(bvq<U> memory)
        {
            return this.slot(memory, bvr.REGISTERED);
        }

        public <U> brs<E, brt<K1, U>> b(bvq<U> memory)
        {
            return this.slot(memory, bvr.VALUE_PRESENT);
        }

        public <U> brs<E, brt<K1, U>> c(bvq<U> memory)
        {
            return this.slot(memory, bvr.VALUE_ABSENT);
        }

        public <U> brs<E, brt<K1, U>> optional(bvq<U> memory)
        {
            return this.a(memory);
        }

        public <U> brs<E, brt<K1, U>> present(bvq<U> memory)
        {
            return this.b(memory);
        }

        public <U> brs<E, brt<K1, U>> absent(bvq<U> memory)
        {
            return this.c(memory);
        }

        public <U> U b(brt<?, U> handle)
        {
            return this.brain.getMemory(handle.memory).get();
        }

        public <U> U get(brt<?, U> handle)
        {
            return this.b(handle);
        }

        public <U> Optional<U> a(brt<?, U> handle)
        {
            return this.brain.getMemory(handle.memory);
        }

        public brv<E> a(brv<E> trigger)
        {
            return trigger;
        }

        public <A> G1<E, A> group(brs<E, A> a)
        {
            return new G1<>(a.handle);
        }

        public <A, B> G2<E, A, B> group(brs<E, A> a, brs<E, B> b)
        {
            return new G2<>(a.handle, b.handle);
        }

        public <A, B, C, D> G4<E, A, B, C, D> group(brs<E, A> a, brs<E, B> b, brs<E, C> c, brs<E, D> d)
        {
            return new G4<>(a.handle, b.handle, c.handle, d.handle);
        }

        public <A, B, C, D, G, H, I> G7<E, A, B, C, D, G, H, I> group(brs<E, A> a, brs<E, B> b, brs<E, C> c, brs<E, D> d, brs<E, G> g, brs<E, H> h, brs<E, I> i)
        {
            return new G7<>(a.handle, b.handle, c.handle, d.handle, g.handle, h.handle, i.handle);
        }
    }

    record G1<E extends bmo, A>(A a)
    {
        public brv<E> apply(b<E> context, Function<A, ? extends brv<E>> trigger)
        {
            return trigger.apply(this.a);
        }
    }

    record G2<E extends bmo, A, B>(A a, B b)
    {
        public brv<E> apply(b<E> context, BiFunction<A, B, ? extends brv<E>> trigger)
        {
            return trigger.apply(this.a, this.b);
        }
    }

    record G4<E extends bmo, A, B, C, D>(A a, B b, C c, D d)
    {
        public brv<E> apply(b<E> context, F4<A, B, C, D, ? extends brv<E>> trigger)
        {
            return trigger.apply(this.a, this.b, this.c, this.d);
        }
    }

    record G7<E extends bmo, A, B, C, D, G, H, I>(A a, B b, C c, D d, G g, H h, I i)
    {
        public brv<E> apply(b<E> context, F7<A, B, C, D, G, H, I, ? extends brv<E>> trigger)
        {
            return trigger.apply(this.a, this.b, this.c, this.d, this.g, this.h, this.i);
        }
    }
}

class Tasks<E extends bmo> extends OneShotTask<E> implements Behavior<E>
{
    private final brs.b<E> context;
    private final brv<E> body;

    Tasks(brs.b<E> context, brv<E> body)
    {
        this.context = context;
        this.body = body;
    }

    Tasks(brv<E> body)
    {
        this(new brs.b<>(), body);
    }

    @Override
    public boolean trigger(ane world, E entity, long time)
    {
        // The memory states collected by the builder context are checked before the body runs, so
        // a body that reads a present handle with get never sees an empty memory.
        return this.context.test(entity) && this.body.trigger(world, entity, time);
    }

    public static <E extends bmo> Tasks<E> create(Function<brs.b<E>, ? extends brv<E>> builder)
    {
        brs.b<E> context = new brs.b<>();
        return new Tasks<>(context, builder.apply(context));
    }

    public static <E extends bmo> Tasks<E> check(Predicate<E> condition)
    {
        return new Tasks<>((world, entity, time) -> condition.test(entity));
    }

    public static <E extends bmo> Tasks<E> runIf(Predicate<E> condition, bog<? super E> task)
    {
        return runIf(check(condition), task);
    }

    public static <E extends bmo> Tasks<E> runIf(OneShotTask<? super E> condition, bog<? super E> task)
    {
        return new Tasks<>((world, entity, time) ->
        {
            if (!condition.trigger(world, entity, time) || !task.e(world, entity, time))
            {
                return false;
            }
            task.g(world, entity, time);
            return true;
        });
    }
}
