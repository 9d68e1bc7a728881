// Replacement for the graphlet counting library, which no registry serves.
package tree;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.URL;

/**
 * Stand-in for the library's counting tree, which counting by enumeration does not need: it holds
 * the graphlet order that a count covers. Its file holds that order alone on the first line.
 */
public class OrbitTree {
    private final int order;

    public OrbitTree(int order) { this.order = order; }
    public OrbitTree(String fileName) { this.order = read(fileName, null); }
    public OrbitTree(URL url) { this.order = read(null, url); }

    private static int read(String fileName, URL url) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                url == null ? new FileInputStream(fileName) : url.openStream()))) {
            return Integer.parseInt(in.readLine().trim());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(String fileName) throws IOException {
        try (PrintWriter out = new PrintWriter(fileName)) {
            out.println(this.order);
        }
    }

    public int getOrder() { return this.order; }
}
