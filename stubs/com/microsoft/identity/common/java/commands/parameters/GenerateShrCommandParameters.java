// Stand-in for the common identity library's GenerateShr command parameters.
package com.microsoft.identity.common.java.commands.parameters;

/**
 * Unlike the library's class, this adds no fields to the base.
 */
public class GenerateShrCommandParameters extends CommandParameters {
    GenerateShrCommandParameters(CommandParametersBuilder<?> builder) {
        super(builder);
    }

    public static GenerateShrCommandParametersBuilder builder() {
        return new GenerateShrCommandParametersBuilder();
    }

    public static final class GenerateShrCommandParametersBuilder extends CommandParametersBuilder<GenerateShrCommandParametersBuilder> {
        @Override
        public GenerateShrCommandParameters build() {
            return new GenerateShrCommandParameters(this);
        }
    }
}
