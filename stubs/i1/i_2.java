/*
 * Stand-in for the shrunk Open Measurement library, which no registry serves under this name:
 * the integration partner.
 */
package i1;

public class i_2 {
}
