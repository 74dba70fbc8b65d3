// Stand-in for Brigadier's CommandDispatcher, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // A second command of the same name replaces the first; Brigadier merges it into the
        // existing node.
        root.children.removeIf(child -> child.name.equals(node.name));
        root.children.add(node);
        return node;
    }

    // Parses the whole line along the registered tree (children the source may not use are invisible) and runs it.
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    // Tries each usable child (literals first); returns the command of the first path that consumes the line,
    // otherwise throws the error that got furthest into the line.
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.cursor;
        String word = reader.readWord();
        String unknown = node == root ? "Unknown command '" + word + "'" : "Incorrect argument '" + word + "' for command";
        CommandSyntaxException best = null;
        for (CommandNode<S> child : node.children) {
            if (!child.requirement.test(source)) continue;
            reader.cursor = start;
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                if (child.type == null) {
                    if (!word.equals(child.name)) throw reader.error(unknown);
                    reader.readWord();
                } else {
                    childArguments.put(child.name, child.type.parse(reader));
                }
                Command<S> command;
                if (!reader.canRead()) {
                    if (child.command == null) throw reader.error("Unknown or incomplete command");
                    command = child.command;
                } else {
                    reader.skip();
                    command = parse(child, reader, source, childArguments);
                }
                arguments.putAll(childArguments);
                return command;
            } catch (CommandSyntaxException e) {
                if (best == null || e.cursor >= best.cursor) best = e;
            }
        }
        reader.cursor = start;
        throw best != null ? best : reader.error(unknown);
    }
}
