// Stand-in for the small utility library behind com.mojang.datafixers, which no registry serves: a plain pair.
package com.mojang.datafixers.util;

public class Pair<F, S>
{
    private final F first;
    private final S second;

    private Pair(F first, S second)
    {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second)
    {
        return new Pair<>(first, second);
    }

    public F getFirst()
    {
        return this.first;
    }

    public S getSecond()
    {
        return this.second;
    }
}
