// Stand-in for the AndEngine engine (see README): a resolution policy, a type only (nothing is drawn).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
