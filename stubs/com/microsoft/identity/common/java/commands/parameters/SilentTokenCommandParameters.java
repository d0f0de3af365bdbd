// Stand-in for the common identity library's SilentToken command parameters.
package com.microsoft.identity.common.java.commands.parameters;

/**
 * Unlike the library's class, this adds no fields to the base.
 */
public class SilentTokenCommandParameters extends CommandParameters {
    SilentTokenCommandParameters(CommandParametersBuilder<?> builder) {
        super(builder);
    }

    public static SilentTokenCommandParametersBuilder builder() {
        return new SilentTokenCommandParametersBuilder();
    }

    public static final class SilentTokenCommandParametersBuilder extends CommandParametersBuilder<SilentTokenCommandParametersBuilder> {
        @Override
        public SilentTokenCommandParameters build() {
            return new SilentTokenCommandParameters(this);
        }
    }
}
