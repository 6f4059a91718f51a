package folk.sisby.kaleido.api;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import folk.sisby.kaleido.lib.quiltconfig.api.annotations.Comment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Replacement for Kaleido config's WrappedConfig, on night-config: the public fields of a config
 * class are read from a TOML file by their names, then the file is written back with every field
 * and its comment.
 */
public abstract class WrappedConfig {
    public static <T extends WrappedConfig> T createToml(Path dir, String family, String id, Class<T> type) {
        Path file = dir.resolve(family).resolve(id + ".toml");
        try (CommentedFileConfig toml = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
            Files.createDirectories(file.getParent());
            toml.load();
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                Object value = toml.get(field.getName());
                if (value instanceof Number number && field.getType() == int.class) value = number.intValue();
                if (value != null) field.set(config, value);
                toml.set(field.getName(), field.get(config));
                toml.setComment(field.getName(), " " + String.join("\n ", field.getAnnotation(Comment.class).value()));
            }
            toml.save();
            return config;
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException("Could not load config " + file, e);
        }
    }
}
