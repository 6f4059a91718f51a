package folk.sisby.kaleido.lib.quiltconfig.api.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Replacement for Kaleido config's field comment, written above the field in the file. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Comment {
    String[] value();
}
