package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

/**
 * Stand-in for the Mixin library, started as a Java agent: reads the mixin configs that each
 * fabric.mod.json names and merges every mixin into its target class as that class loads. It
 * knows only what the mods use: copied members, @WrapMethod, and @WrapOperation at INVOKE and NEW.
 */
public class MixinAgent implements ClassFileTransformer {
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String WRAP_METHOD = "Lcom/llamalad7/mixinextras/injector/wrapmethod/WrapMethod;";
    private static final String WRAP_OPERATION = "Lcom/llamalad7/mixinextras/injector/wrapoperation/WrapOperation;";
    private static final String OPERATION = Type.getInternalName(MethodHandleOperation.class);

    // internal names: each mixin to its target, and each target to its mixins
    private final Map<String, String> renames = new HashMap<>();
    private final Map<String, List<ClassNode>> mixins = new HashMap<>();

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinAgent agent = new MixinAgent();
        for (JsonObject mod : FabricLoader.MODS) {
            for (JsonElement configName : mod.has("mixins") ? mod.getAsJsonArray("mixins") : List.<JsonElement>of()) {
                JsonObject config = FabricLoader.readAll(configName.getAsString()).get(0);
                // Client and server lists are both woven here, whatever the side; Mixin applies
                // each only on its own side.
                for (String side : List.of("mixins", "client", "server")) {
                    for (JsonElement name : config.has(side) ? config.getAsJsonArray(side) : List.<JsonElement>of()) {
                        String path = (config.get("package").getAsString() + "." + name.getAsString()).replace('.', '/') + ".class";
                        try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
                            ClassNode mixin = read(in.readAllBytes());
                            // Only the first class named by @Mixin gets the mixin; Mixin applies
                            // it to every listed target.
                            String target = ((Type) ((List<?>) value(annotation(mixin.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;"), "value")).get(0)).getInternalName();
                            agent.renames.put(mixin.name, target);
                            agent.mixins.computeIfAbsent(target, t -> new ArrayList<>()).add(mixin);
                        }
                    }
                }
            }
        }
        instrumentation.addTransformer(agent);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        try {
            if (mixins.containsKey(name)) return weave(read(bytes), mixins.get(name));
            // a class nested in a mixin, such as an anonymous one, reaches the target instead and
            // is made public with its constructors, since the target's code now creates it
            if (name != null && name.contains("$") && renames.containsKey(name.substring(0, name.indexOf('$')))) {
                ClassNode nested = new ClassNode();
                new ClassReader(bytes).accept(new ClassRemapper(nested, new SimpleRemapper(renames)), 0);
                nested.access |= ACC_PUBLIC;
                nested.methods.stream().filter(m -> m.name.equals("<init>")).forEach(m -> m.access |= ACC_PUBLIC);
                ClassWriter writer = new ClassWriter(0);
                nested.accept(writer);
                return writer.toByteArray();
            }
        } catch (Throwable t) {
            // the JVM drops a transformer's exceptions without a word
            t.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private byte[] weave(ClassNode target, List<ClassNode> targetMixins) {
        for (ClassNode original : targetMixins) {
            ClassNode mixin = new ClassNode();
            original.accept(new ClassRemapper(mixin, new SimpleRemapper(renames)));
            for (FieldNode field : mixin.fields) {
                if (annotation(field.invisibleAnnotations, SHADOW) != null) continue;
                field.access = field.access & ~(ACC_PRIVATE | ACC_PROTECTED | ACC_FINAL) | ACC_PUBLIC;
                target.fields.add(field);
            }
            for (MethodNode method : mixin.methods) {
                // Mixin constructors are skipped, so field initialisers are lost; Mixin merges
                // them into the target's constructors.
                if (annotation(method.invisibleAnnotations, SHADOW) != null || (method.access & ACC_ABSTRACT) != 0 || method.name.equals("<init>")) continue;
                if (method.name.equals("<clinit>")) {
                    method.name = "mixin$clinit";
                    staticInit(target).instructions.insert(new MethodInsnNode(INVOKESTATIC, target.name, method.name, "()V"));
                } else if ((method.access & ACC_SYNTHETIC) == 0) {
                    method.access = method.access & ~(ACC_PRIVATE | ACC_PROTECTED) | ACC_PUBLIC;
                }
                target.methods.add(method);
                AnnotationNode wrap = annotation(method.visibleAnnotations, WRAP_METHOD);
                // Only the first selector of @WrapMethod or @WrapOperation, and the first @At,
                // count; MixinExtras takes them all.
                if (wrap != null) wrapMethod(target, method, ((List<String>) value(wrap, "method")).get(0));
                wrap = annotation(method.visibleAnnotations, WRAP_OPERATION);
                if (wrap != null) wrapOperation(target, method, ((List<String>) value(wrap, "method")).get(0), ((List<AnnotationNode>) value(wrap, "at")).get(0));
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    /** Renames the method and puts in its place one that calls the handler with an Operation for the original. */
    private static void wrapMethod(ClassNode target, MethodNode handler, String name) {
        // A bare name is matched against the first method so named; Mixin selectors can add a
        // descriptor, which here finds nothing and throws.
        MethodNode original = target.methods.stream().filter(m -> m.name.equals(name)).findFirst().orElseThrow();
        original.name = name + "$original";
        MethodNode wrapper = new MethodNode(original.access, name, original.desc, original.signature, null);
        wrapper.instructions.add(new VarInsnNode(ALOAD, 0));
        int slot = 1;
        for (Type arg : Type.getArgumentTypes(original.desc)) {
            wrapper.instructions.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
        wrapper.instructions.add(operation(new Handle(H_INVOKEVIRTUAL, target.name, original.name, original.desc, false), true));
        // The handler is always called on this; MixinExtras also wraps static methods, with a
        // static handler.
        wrapper.instructions.add(new MethodInsnNode(INVOKEVIRTUAL, target.name, handler.name, handler.desc));
        wrapper.instructions.add(new InsnNode(Type.getReturnType(original.desc).getOpcode(IRETURN)));
        target.methods.add(wrapper);
    }

    /** Replaces each matching call or constructor in the named method by a call to the handler. */
    private static void wrapOperation(ClassNode target, MethodNode handler, String name, AnnotationNode at) {
        String point = (String) value(at, "value"), wanted = (String) value(at, "target");
        Type made = point.equals("NEW") ? Type.getReturnType(wanted) : null;
        for (MethodNode method : target.methods) {
            if (!method.name.equals(name)) continue;
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (made == null && insn instanceof MethodInsnNode call && wanted.equals("L" + call.owner + ";" + call.name + call.desc)) {
                    Type[] args = Type.getArgumentTypes(call.desc);
                    Type[] stack = new Type[args.length + 1];
                    // The owner always takes the first operand slot and the call is made as
                    // virtual, unlike MixinExtras, which passes no receiver for a static call.
                    stack[0] = Type.getObjectType(call.owner);
                    System.arraycopy(args, 0, stack, 1, args.length);
                    replace(target, handler, method, call, stack, new Handle(H_INVOKEVIRTUAL, call.owner, call.name, call.desc, false));
                } else if (made != null && insn instanceof TypeInsnNode type && type.getOpcode() == NEW && type.desc.equals(made.getInternalName())) {
                    // the new object and its copy are made by the Operation instead
                    method.instructions.remove(type.getNext());
                    method.instructions.remove(type);
                } else if (made != null && insn instanceof MethodInsnNode call && call.getOpcode() == INVOKESPECIAL && call.owner.equals(made.getInternalName())
                        && call.desc.equals(Type.getMethodDescriptor(Type.VOID_TYPE, Type.getArgumentTypes(wanted)))) {
                    replace(target, handler, method, call, Type.getArgumentTypes(wanted), new Handle(H_NEWINVOKESPECIAL, call.owner, call.name, call.desc, false));
                }
            }
        }
    }

    /** Stores the operands in new locals, then calls the handler on this with them and the Operation. */
    private static void replace(ClassNode target, MethodNode handler, MethodNode method, AbstractInsnNode call, Type[] stack, Handle original) {
        InsnList insns = new InsnList();
        int[] slots = new int[stack.length];
        for (int i = 0; i < stack.length; i++) {
            slots[i] = method.maxLocals;
            method.maxLocals += stack[i].getSize();
        }
        for (int i = stack.length - 1; i >= 0; i--) insns.add(new VarInsnNode(stack[i].getOpcode(ISTORE), slots[i]));
        insns.add(new VarInsnNode(ALOAD, 0));
        for (int i = 0; i < stack.length; i++) insns.add(new VarInsnNode(stack[i].getOpcode(ILOAD), slots[i]));
        insns.add(operation(original, false));
        insns.add(new MethodInsnNode(INVOKEVIRTUAL, target.name, handler.name, handler.desc));
        method.instructions.insert(call, insns);
        method.instructions.remove(call);
    }

    private static InsnList operation(Handle handle, boolean bindThis) {
        InsnList insns = new InsnList();
        insns.add(new TypeInsnNode(NEW, OPERATION));
        insns.add(new InsnNode(DUP));
        insns.add(new LdcInsnNode(handle));
        if (bindThis) {
            insns.add(new VarInsnNode(ALOAD, 0));
            insns.add(new MethodInsnNode(INVOKEVIRTUAL, "java/lang/invoke/MethodHandle", "bindTo", "(Ljava/lang/Object;)Ljava/lang/invoke/MethodHandle;"));
        }
        insns.add(new MethodInsnNode(INVOKESPECIAL, OPERATION, "<init>", "(Ljava/lang/invoke/MethodHandle;)V"));
        return insns;
    }

    private static MethodNode staticInit(ClassNode target) {
        for (MethodNode method : target.methods) if (method.name.equals("<clinit>")) return method;
        MethodNode clinit = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
        clinit.instructions.add(new InsnNode(RETURN));
        target.methods.add(clinit);
        return clinit;
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String desc) {
        if (annotations != null) for (AnnotationNode annotation : annotations) if (annotation.desc.equals(desc)) return annotation;
        return null;
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; i < annotation.values.size(); i += 2) if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        return null;
    }
}
