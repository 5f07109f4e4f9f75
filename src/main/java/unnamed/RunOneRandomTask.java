/*
 * Configures bot to try weighted subtasks in shuffled order under a run-one policy, with an empty
 * second set.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * A task that runs one of its weighted subtasks, tried in shuffled order.
 */
public class RunOneRandomTask<E extends bmo> extends bot<E>
{
    public RunOneRandomTask(List<Pair<? extends bog<? super E>, Integer>> weightedTasks)
    {
        // Passes an empty map as requiredMemoryStates.
        this(ImmutableMap.of(), weightedTasks);
    }

    public RunOneRandomTask(
            Map<bvq<?>, bvr> requiredMemoryStates,
            List<Pair<? extends bog<? super E>, Integer>> weightedTasks
    )
    {
        // Each pair holds a task and its integer weight, passed to bot together with a.SHUFFLED
        // and b.RUN_ONE.
        super(requiredMemoryStates, ImmutableSet.of(), a.SHUFFLED, b.RUN_ONE, weightedTasks);
    }
}
