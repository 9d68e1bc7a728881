/*
 * Each test starts a fresh desktop over two generated network files in its own temp folder. It
 * finds Swing components by walking the showing windows, clicks and edits them, and checks the
 * resulting Run objects and tables. Waits are done by polling. Clicks that may open a modal dialog
 * are queued on the event thread rather than awaited, so the test thread stays free.
 */
package be.dradenia.psb.thpar.jesse_cytoscape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.dradenia.psb.thpar.jesse_cytoscape.gui.EmptyNetwork;
import be.dradenia.psb.thpar.jesse_cytoscape.gui.ResultPane;

import desktop.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytoscape.model.CyNetwork;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the app in the desktop stand-in as a user would. The paw network (triangle a-b-c, d on c)
 * comes with a self-loop, a repeated edge and a node e that has only a self-loop.
 */
public class JesseTest {
    private File folder;
    private Desktop desktop;

    @Before
    public void start() throws Exception {
        folder = Files.createTempDirectory("jesse").toFile();
        File paw = new File(folder, "paw.tsv");
        // Node e occurs only in its self-loop e-e, and the whole-network run expects rows a, b, c,
        // d without e.
        Files.writeString(paw.toPath(), "a\tb\nb\tc\nc\ta\nc\td\nd\td\nb\ta\ne\te\n");
        StringBuilder dense = new StringBuilder();
        // Sixty nodes, each linked to (i*d*d+7) mod 60 for d from 1 to 5. Node 2 with d=3 gives
        // 2*9+7=25, and node 0 gives 7 for every d, so this file also has repeated edges.
        for (int i = 0; i < 60; i++)
            for (int d = 1; d <= 5; d++) dense.append(i + "\t" + (i * d * d + 7) % 60 + "\n");
        File denseFile = new File(folder, "dense.tsv");
        Files.writeString(denseFile.toPath(), dense);
        desktop = Desktop.start(paw.getPath(), denseFile.getPath());
    }

    @After
    public void stop() throws Exception {
        // Disposing also hides every window, so all(), which looks only at showing windows, finds
        // nothing left over from this test.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /**
     * invokeAndWait blocks until the runnable ends, so a modal dialog opened inside it would hang
     * the test; clickLater is used for such clicks.
     */
    private static void edt(Runnable r) throws Exception { EventQueue.invokeAndWait(r); }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // This polls up to 600 times at 100 ms, about a minute, and the final assert turns a
        // timeout into a test failure.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Every component of the given type in the showing windows that passes the test. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> all(Class<T> type, Predicate<T> test) {
        // The walk is breadth-first because remove(0) takes the oldest entry, so get(0) in the
        // helpers means the shallowest match. It runs on whatever thread calls it, often the test
        // thread inside waitFor.
        List<T> found = new ArrayList<T>();
        List<Component> todo = new ArrayList<Component>();
        for (Window w : Window.getWindows()) if (w.isShowing()) todo.add(w);
        while (!todo.isEmpty()) {
            Component c = todo.remove(0);
            if (type.isInstance(c) && test.test((T) c)) found.add((T) c);
            if (c instanceof Container) for (Component child : ((Container) c).getComponents()) todo.add(child);
        }
        return found;
    }

    private static <T> T one(Class<T> type, Predicate<T> test) throws Exception {
        waitFor(() -> !all(type, test).isEmpty());
        return all(type, test).get(0);
    }

    private static AbstractButton button(String text) {
        // There is no waiting here: if no button has exactly this text, get(0) throws
        // IndexOutOfBoundsException.
        return all(AbstractButton.class, b -> text.equals(b.getText())).get(0);
    }

    private static void clickLater(String text) {
        // The button is found now on the calling thread but clicked later on the event thread, so
        // a modal dialog it opens does not block the test.
        EventQueue.invokeLater(button(text)::doClick);
    }

    /** Chooses the network and order in the side panel, runs, and waits for the results tab. */
    private ResultPane run(String network, int order) throws Exception {
        int panes = all(ResultPane.class, p -> true).size();
        edt(() -> {
            // The first combo box found is taken as the network list. Items are matched by
            // toString, so an unknown name leaves the selection as it was.
            JComboBox<?> networks = all(JComboBox.class, c -> true).get(0);
            for (int i = 0; i < networks.getItemCount(); i++)
                if (networks.getItemAt(i).toString().equals(network)) networks.setSelectedIndex(i);
            all(JSpinner.class, s -> true).get(0).setValue(order);
        });
        clickLater("Run Jesse");
        waitFor(() -> all(ResultPane.class, p -> true).size() > panes);
        // This returns the first pane with this order, which is not necessarily the new one when
        // two runs share an order.
        return all(ResultPane.class, p -> p.getRun().getOrder() == order).get(0);
    }

    private static long[] row(ResultPane pane, String name) {
        Run run = pane.getRun();
        // indexOf gives -1 for an unknown name, which makes the array access throw.
        return run.getResults()[run.getRowNames().indexOf(name)];
    }

    @Test
    public void runCountsOrbitsAndSavesThem() throws Exception {
        ResultPane pane = run("paw.tsv", 3);
        assertEquals("[a, b, c, d]", pane.getRun().getRowNames().toString());
        assertArrayEquals(new long[] {2, 1, 0, 1}, row(pane, "a"));
        assertArrayEquals(new long[] {3, 0, 2, 1}, row(pane, "c"));
        assertArrayEquals(new long[] {1, 2, 0, 0}, row(pane, "d"));
        File out = new File(folder, "out.tsv");
        pane.getRun().writeOutputToFile(out);
        // Line index 2 holds c, so the file has one headerless line per row in row order: the
        // name, then the tab-separated counts.
        assertEquals("c\t3\t0\t2\t1", Files.readAllLines(out.toPath()).get(2));
    }

    @Test
    public void subsetRunCountsSelectedNodesInTheirOrder() throws Exception {
        CyNetwork paw = desktop.getNetworkSet().iterator().next();
        // The nodes are selected as e and then b, yet the run's rows come out as b, e, and e gets
        // a row of zeros.
        for (String name : new String[] {"e", "b"})
            paw.getNodeList().stream().filter(n -> paw.getRow(n).get("name", String.class).equals(name))
                    .forEach(n -> paw.getRow(n).set(CyNetwork.SELECTED, true));
        edt(() -> button("Only count graphlets for selected nodes.").doClick());
        ResultPane pane = run("paw.tsv", 3);
        assertEquals("[b, e]", pane.getRun().getRowNames().toString());
        assertArrayEquals(new long[] {0, 0, 0, 0}, row(pane, "e"));
        assertTrue(pane.getTitle().contains("selected nodes"));
    }

    @Test
    public void rowsAndNodeSelectionFollowEachOther() throws Exception {
        ResultPane pane = run("paw.tsv", 3);
        CyNetwork paw = pane.getRun().getSearchNetwork();
        JTable table = one(JTable.class, t -> true);
        edt(() -> table.setRowSelectionInterval(1, 1));
        assertEquals(Boolean.TRUE, paw.getDefaultNodeTable().getRow(pane.getRun().getSuid("b"))
                .get(CyNetwork.SELECTED, Boolean.class));
        edt(() -> paw.getDefaultNodeTable().getRow(pane.getRun().getSuid("d")).set(CyNetwork.SELECTED, true));
        // Row 1 stays selected from the table and row 3 comes from d's node selection; the
        // updatingSelection guard keeps each copy from echoing back.
        assertArrayEquals(new int[] {1, 3}, table.getSelectedRows());

        clickLater("x");
        waitFor(() -> all(ResultPane.class, p -> true).isEmpty());
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A selection change after the pane is closed must print nothing to standard error. The
        // finally block restores the stream even if edt throws.
        System.setErr(new PrintStream(printed));
        try {
            edt(() -> paw.getDefaultNodeTable().getRow(pane.getRun().getSuid("a")).set(CyNetwork.SELECTED, true));
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());
    }

    @Test
    public void generatedFilesServeARunAboveOrderSeven() throws Exception {
        edt(() -> all(JSpinner.class, s -> true).get(0).setValue(8));
        assertFalse(button("Run Jesse").isEnabled());
        for (String kind : new String[] {"orbit file", "orbit tree file"}) {
            clickLater("Generate " + kind + "...");
            JDialog dialog = one(JDialog.class, d -> d.getTitle().equals("Generate " + kind));
            // With the path still empty, Generate shows a message and returns, so the dialog must
            // stay open.
            clickLater("Generate");
            one(JOptionPane.class, p -> true);
            edt(() -> all(JOptionPane.class, p -> true).forEach(p -> p.setValue(0)));
            assertTrue(dialog.isShowing());
            edt(() -> {
                all(JSpinner.class, s -> SwingUtilities.getWindowAncestor(s) == dialog).get(0).setValue(8);
                // getClass() == JTextField.class skips subclasses such as the spinner's formatted
                // text field.
                all(JTextField.class, t -> t.getClass() == JTextField.class && t.isEnabled()).get(0)
                        .setText(new File(folder, kind.replace(' ', '-')).getPath());
                button("Generate").doClick();
            });
            assertFalse(dialog.isShowing());
        }
        // Run Jesse was disabled at order 8, so reaching a result pane here shows that the
        // generated files enabled it.
        ResultPane pane = run("paw.tsv", 8);
        assertEquals(77275, pane.getRun().getResults()[0].length);
        // The first four of a's 77275 order-8 counts equal its order-3 counts.
        assertArrayEquals(new long[] {2, 1, 0, 1}, Arrays.copyOf(row(pane, "a"), 4));
    }

    @Test
    public void cancelledRunLeavesNoTabAndFreesItsNumber() throws Exception {
        edt(() -> all(JSpinner.class, s -> true).get(0).setValue(7));
        edt(() -> all(JComboBox.class, c -> true).get(0).setSelectedIndex(1));
        clickLater("Run Jesse");
        JDialog task = one(JDialog.class, d -> d.getTitle().equals("Task"));
        // The one-second sleep lets the run get under way before Cancel is pressed.
        Thread.sleep(1000);
        edt(() -> button("Cancel").doClick());
        waitFor(() -> !task.isDisplayable());
        assertTrue(all(ResultPane.class, p -> true).isEmpty());
        // The cancelled run's number is free again, so the next run gets id 0.
        assertEquals(0, run("paw.tsv", 3).getRun().getId());
    }

    @Test
    public void newSessionResetsThePanel() throws Exception {
        run("paw.tsv", 3);
        edt(() -> all(JSpinner.class, s -> true).get(0).setValue(8));
        assertFalse(button("Run Jesse").isEnabled());
        clickLater("Browse...");
        JFileChooser chooser = one(JFileChooser.class, c -> true);
        edt(() -> {
            chooser.setSelectedFile(new File(folder, "paw.tsv"));
            chooser.approveSelection();
        });
        waitFor(() -> all(JTextField.class, t -> t.getText().endsWith("paw.tsv")).size() == 1);
        // The first item of the desktop's first menu serves here as a new session.
        edt(() -> desktop.getJFrame().getJMenuBar().getMenu(0).getItem(0).doClick());
        assertEquals(3, all(JSpinner.class, s -> true).get(0).getValue());
        assertTrue(all(ResultPane.class, p -> true).isEmpty());
        assertTrue(all(JTextField.class, t -> t.getText().endsWith("paw.tsv")).isEmpty());
        JComboBox<?> networks = all(JComboBox.class, c -> true).get(0);
        assertTrue(networks.getSelectedItem() instanceof EmptyNetwork);
        assertFalse(networks.isEnabled());
        assertFalse(button("Run Jesse").isEnabled());
    }

    @Test
    public void aboutShowsTheCreditsOverTheDesktop() throws Exception {
        JMenu jesse = (JMenu) desktop.getJFrame().getJMenuBar().getMenu(1).getItem(0);
        // Item 3 of the Jesse submenu is About. It is clicked through invokeLater because its
        // message dialog is modal.
        EventQueue.invokeLater(jesse.getItem(3)::doClick);
        JOptionPane about = one(JOptionPane.class, p -> true);
        assertTrue(about.getMessage().toString().contains("Jesse for Cytoscape"));
        assertEquals(desktop.getJFrame(), SwingUtilities.getWindowAncestor(about).getOwner());
    }
}
