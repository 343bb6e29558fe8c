// Stand-in for Brigadier's dispatcher: walks the registered trees one space-separated token at a time,
// a literal before an argument, honouring each node's requirement; runs the last node's command, and
// answers unknown or invalid input with an exception, running nothing.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier merges a tree whose root literal is already registered; this stub keeps it as a
     * separate root, and walk only reaches the first.
     */
    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** The node reached by the first count tokens (null for none), filling in the parsed arguments. */
    private ArgumentBuilder<S, ?> walk(String[] tokens, int count, S source, Map<String, Object> args) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (int i = 0; i < count; i++) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(tokens[i]) && child.getRequirement().test(source)) {
                    next = child;
                    break;
                }
            }
            for (int c = 0; next == null && c < children.size(); c++) {
                if (children.get(c) instanceof RequiredArgumentBuilder<?, ?> argument && children.get(c).getRequirement().test(source)) {
                    try {
                        args.put(argument.getName(), argument.getType().parse(tokens[i]));
                        next = children.get(c);
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command, see below for error: " + tokens[i]);
            node = next;
            children = next.getArguments();
        }
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] tokens = input.trim().split(" +");
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(tokens, tokens.length, source, args);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /**
     * Brigadier's version takes a ParseResults and gives no suggestions for input it cannot parse;
     * this stub takes raw text and throws from walk instead.
     */
    @SuppressWarnings("unchecked")
    /** Suggestions for the last, partly typed token of input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        String[] tokens = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(tokens, tokens.length - 1, source, args);
        String partial = tokens[tokens.length - 1];
        List<String> found = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node == null ? roots : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                found.add(literal.getLiteral());
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                found.addAll(((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider().getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder()).join().list());
            }
        }
        // Brigadier matches literals case-insensitively and leaves filtering of provider
        // suggestions to the provider; this stub filters everything here, case-sensitively.
        found.removeIf(text -> !text.startsWith(partial));
        return CompletableFuture.completedFuture(new Suggestions(found));
    }
}
