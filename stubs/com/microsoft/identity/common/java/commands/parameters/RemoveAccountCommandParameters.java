// Stand-in for the common identity library's RemoveAccount command parameters.
package com.microsoft.identity.common.java.commands.parameters;

/**
 * Unlike the library's class, this adds no fields to the base.
 */
public class RemoveAccountCommandParameters extends CommandParameters {
    RemoveAccountCommandParameters(CommandParametersBuilder<?> builder) {
        super(builder);
    }

    public static RemoveAccountCommandParametersBuilder builder() {
        return new RemoveAccountCommandParametersBuilder();
    }

    public static final class RemoveAccountCommandParametersBuilder extends CommandParametersBuilder<RemoveAccountCommandParametersBuilder> {
        @Override
        public RemoveAccountCommandParameters build() {
            return new RemoveAccountCommandParameters(this);
        }
    }
}
