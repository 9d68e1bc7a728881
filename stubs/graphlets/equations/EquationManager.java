// Replacement for the graphlet counting library, which no registry serves.
package equations;

/** Stand-in for the library's equation system, which counting by enumeration does not need. */
public class EquationManager {
}
