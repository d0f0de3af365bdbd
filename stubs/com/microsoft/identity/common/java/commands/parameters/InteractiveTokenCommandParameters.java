// Stand-in for the common identity library's InteractiveToken command parameters.
package com.microsoft.identity.common.java.commands.parameters;

/**
 * Unlike the library's class, this adds no fields to the base.
 */
public class InteractiveTokenCommandParameters extends CommandParameters {
    InteractiveTokenCommandParameters(CommandParametersBuilder<?> builder) {
        super(builder);
    }

    public static InteractiveTokenCommandParametersBuilder builder() {
        return new InteractiveTokenCommandParametersBuilder();
    }

    public static final class InteractiveTokenCommandParametersBuilder extends CommandParametersBuilder<InteractiveTokenCommandParametersBuilder> {
        @Override
        public InteractiveTokenCommandParameters build() {
            return new InteractiveTokenCommandParameters(this);
        }
    }
}
