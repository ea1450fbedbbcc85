package theme_engine.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.model.ModelNode;
import theme_engine.script.CommandParser.Node;
import theme_engine.script.CommandParser.ParameterObject;

/**
 * Runs the theme scripts: the Script nodes of the scene model, each a set of named functions, run in
 * per-instance variable scopes. A call Target.method(..) goes to the object the instance variable
 * Target refers to, else to the object registry (sprites under their script name), the globals and
 * the reference table (objects made at runtime, handed to scripts as ("ref", id)). A bare name that
 * is no variable of the instance stands for the object of that name.
 * Script faults are thrown, naming script, function and line.
 */
public class ScriptEngine {

    /** A table of objects scripts can call by name. */
    public static class Registry extends HashMap<String, ScriptCallable> {
        public void register(String name, ScriptCallable object) {
            // A second object under the same name replaces the first.
            put(name, object);
        }
    }

    private final Registry globals = new Registry();
    private final Registry objectRegistry = new Registry();
    private final Map<String, ScriptCallable> referenceTable = new HashMap<String, ScriptCallable>();
    private final Map<String, Map<String, List<Node>>> scripts = new HashMap<String, Map<String, List<Node>>>();
    private final List<Map<String, ParameterObject>> instances = new ArrayList<Map<String, ParameterObject>>();

    public Registry getGlobals() {
        return globals;
    }

    public Registry getObjectRegistry() {
        return objectRegistry;
    }

    public Map<String, ScriptCallable> getReferenceTable() {
        return referenceTable;
    }

    /** Parses every Script node of the model (its text) and keeps it under the node's name. */
    public void loadScripts(ModelNode model) {
        if ("Script".equals(model.getType())) {
            try {
                // A later Script node with the same name replaces the earlier one.
                scripts.put(model.getName(), CommandParser.parse(model.getText()));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("script " + model.getName() + ", " + e.getMessage(), e);
            }
        }
        for (ModelNode child : model.getChildren()) {
            loadScripts(child);
        }
    }

    public int createInstance() {
        instances.add(new HashMap<String, ParameterObject>());
        // Handles are list indices. Instances are removed only by release(), which makes every
        // earlier handle invalid.
        return instances.size() - 1;
    }

    public void setVariable(int handle, String name, ParameterObject value) {
        instances.get(handle).put(name, value);
    }

    public boolean hasFunction(String scriptName, String function) {
        Map<String, List<Node>> functions = scripts.get(scriptName);
        return functions != null && functions.containsKey(function);
    }

    /** Runs a function of a script in an instance; a function the script does not define does nothing. */
    public void callFunction(int handle, String scriptName, String function) {
        Map<String, List<Node>> functions = scripts.get(scriptName);
        if (functions == null) {
            // An unknown script throws, while an unknown function in a known script does nothing.
            throw new IllegalStateException("unknown script " + scriptName);
        }
        List<Node> body = functions.get(function);
        if (body != null) {
            run(body, instances.get(handle), scriptName + "." + function);
        }
    }

    public void release() {
        globals.clear();
        objectRegistry.clear();
        referenceTable.clear();
        scripts.clear();
        instances.clear();
    }

    private void run(List<Node> body, Map<String, ParameterObject> variables, String where) {
        for (Node statement : body) {
            if (statement.kind == Node.ASSIGN) {
                // A call returning null stores null, which later reads as no variable at all.
                variables.put(statement.name, evaluate(statement.args[0], variables, where));
            } else {
                evaluate(statement, variables, where);
            }
        }
    }

    private ParameterObject evaluate(Node node, Map<String, ParameterObject> variables, String where) {
        if (node.kind == Node.LITERAL) {
            // The literal's ParameterObject is the one held by the node, so every run returns the
            // same object.
            return node.value;
        }
        if (node.kind == Node.VARIABLE) {
            ParameterObject value = variables.get(node.name);
            if (value == null) {
                // no variable: a named object (a sprite, a behaviour of the model) is handed on as itself
                value = new ParameterObject("ref", node.name);
                // findTarget throws when no object has this name, so an unknown bare name fails
                // here.
                value.mOValue = findTarget(node, variables, where);
            }
            return resolve(value, where, node);
        }
        ScriptCallable target = findTarget(node, variables, where);
        ParameterObject[] args = new ParameterObject[node.args.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = evaluate(node.args[i], variables, where);
            // An argument without a value, such as a call that returns null, is a fault.
            if (args[i] == null) {
                throw fault(where, node, "argument " + (i + 1) + " of " + node.method + " has no value");
            }
            // References are resolved before the call, so the callee sees mOValue.
            resolve(args[i], where, node);
        }
        return target.call(node.method, args);
    }

    private ScriptCallable findTarget(Node node, Map<String, ParameterObject> variables, String where) {
        ParameterObject variable = variables.get(node.name);
        // A variable holding a callable object takes precedence over every registry. An unknown
        // reference in it throws.
        if (variable != null && resolve(variable, where, node).mOValue instanceof ScriptCallable) {
            return (ScriptCallable) variable.mOValue;
        }
        // The order is object registry, then globals, then reference table, so a sprite's name
        // shadows a global of the same name.
        ScriptCallable target = objectRegistry.get(node.name);
        if (target == null) {
            target = globals.get(node.name);
        }
        if (target == null) {
            target = referenceTable.get(node.name);
        }
        if (target == null) {
            throw fault(where, node, "unknown target " + node.name);
        }
        return target;
    }

    // A reference hands its object to Java as mOValue.
    private ParameterObject resolve(ParameterObject value, String where, Node node) {
        if ("ref".equals(value.mType) && value.mOValue == null) {
            // The lookup happens only once; the found object stays on this value.
            value.mOValue = referenceTable.get(value.mSValue);
            if (value.mOValue == null) {
                throw fault(where, node, "unknown reference " + value.mSValue);
            }
        }
        return value;
    }

    private static IllegalStateException fault(String where, Node node, String message) {
        return new IllegalStateException(where + " line " + node.line + ": " + message);
    }
}
