/*
 * Stateless collector with a single shared INSTANCE: its one method casts each value to
 * GenresState and returns UnitValue.INSTANCE without using the state.
 */
package startup;

import coroutine.ContinuationHandle;

import kotlinx.coroutines.flow.e_2;

import lang.UnitValue;

import state.GenresState;

public final class StartupStateCollector implements e_2 {
   public static final StartupStateCollector INSTANCE = new StartupStateCollector();

   @Override
   public final Object c(Object value, ContinuationHandle continuation) {
      // A value of another type throws ClassCastException; null passes the cast.
      GenresState state = (GenresState) value;
      return UnitValue.INSTANCE;
   }
}
