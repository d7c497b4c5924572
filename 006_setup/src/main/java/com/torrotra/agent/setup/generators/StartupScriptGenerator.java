package com.torrotra.agent.setup.generators;

import com.torrotra.agent.setup.exceptions.ConfigurationGenerationException;
import com.torrotra.agent.setup.types.StartupConfig;

import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * This class is responsible for the generation of the startup script, to help running the agent.
 */
public class StartupScriptGenerator {

    /**
     * One shared configuration, with the template behaviour of FreeMarker 2.3.34.
     */
    private static final Configuration FREEMARKER = new Configuration(Configuration.VERSION_2_3_34);

    static {
        FREEMARKER.setDefaultEncoding("UTF-8");
        // Template errors are rethrown rather than written into the script. They are not logged as
        // well, because the exception already reports them.
        FREEMARKER.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        FREEMARKER.setLogTemplateExceptions(false);
        // Stops templates from creating arbitrary classes through the ?new built-in.
        FREEMARKER.setNewBuiltinClassResolver(TemplateClassResolver.ALLOWS_NOTHING_RESOLVER);
        // Templates load from the classpath root, so start.ftl must be on the classpath.
        FREEMARKER.setClassForTemplateLoading(StartupScriptGenerator.class, "/");
    }

    private StartupScriptGenerator() {
    }

    /**
     * This method generates the script to start up the agent.
     *
     * @param startupConfig The input configuration.
     * @param outDir        The directory where the startup script should be created.
     * @throws ConfigurationGenerationException If the startup script creation fails.
     */
    public static void generateStartupScript(StartupConfig startupConfig, Path outDir) throws ConfigurationGenerationException {
        try {
            Template template = FREEMARKER.getTemplate("start.ftl");

            // I/O errors while writing start.sh, like TemplateException from process, propagate
            // as ConfigurationGenerationException. An existing
            // start.sh is overwritten.
            try (Writer w = new OutputStreamWriter(new FileOutputStream(outDir.resolve("start.sh").toFile()), StandardCharsets.UTF_8)) {
                template.process(startupConfig, w);
            }
        } catch (TemplateException | IOException e) {
            throw new ConfigurationGenerationException("Failed to generate startup config: " + e.getMessage());
        }
    }
}
