// Stand-in for Minecraft's net.minecraft.commands.Commands: carries out the commands the mod sends
// (datapack enable|disable "<id>", reload); any other command is logged as not supported.
package net.minecraft.commands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String c = command.startsWith("/") ? command.substring(1) : command;
        if (c.equals("reload")) {
            source.server().reloadPacks();
        } else if (c.startsWith("datapack enable ") || c.startsWith("datapack disable ")) {
            boolean enable = c.startsWith("datapack enable ");
            source.server().setPackEnabled(unquote(c.substring(enable ? 16 : 17).trim()), enable);
        } else {
            LOGGER.warn("Command not supported by the stand-in server: /{}", c);
        }
    }

    /** "a \"b\"" → a "b"; an unquoted word stays as it is. */
    private static String unquote(String s) {
        if (!s.startsWith("\"")) return s;
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < s.length() && s.charAt(i) != '"'; i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) ch = s.charAt(++i);
            out.append(ch);
        }
        return out.toString();
    }
}
