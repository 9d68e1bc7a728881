// Stand-in for the Cytoscape 3 desktop, the host program that loads this app. Plain, but it does
// what the app relies on Cytoscape for: services, menus, panels, networks, events and tasks.
package desktop;

import be.dradenia.psb.thpar.jesse_cytoscape.CyActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.felix.framework.Felix;
import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.model.events.NetworkAddedListener;
import org.cytoscape.model.events.NetworkDestroyedEvent;
import org.cytoscape.model.events.NetworkDestroyedListener;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.session.events.SessionLoadedEvent;
import org.cytoscape.session.events.SessionLoadedListener;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.swing.DialogTaskManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;

/**
 * The desktop window and the host services in one: an embedded Felix framework is the service
 * registry, panel components and actions registered there are shown, and listener services hear
 * the events.
 */
public class Desktop implements CySwingAppAdapter, CyNetworkManager, CyApplicationManager,
        CySwingApplication, DialogTaskManager {
    private static long lastSuid = 0;
    private final BundleContext bc;
    private final JFrame frame = new JFrame();
    private final JMenu appsMenu = new JMenu("Apps");
    private final Panel west = new Panel(), east = new Panel();
    private final DefaultListModel<String> nodeNames = new DefaultListModel<String>();
    private final JList<String> nodeList = new JList<String>(nodeNames);
    private final Set<CyNetwork> networks = new LinkedHashSet<CyNetwork>();
    private Network current;
    /** Set while the list shows the "selected" values, so that it does not set them back. */
    private boolean showingSelection = false;

    public static void main(String[] args) throws Exception {
        start(args);
    }

    /** Starts the framework and the app as Cytoscape does, loads each file, shows the window. */
    public static Desktop start(String... networkFiles) throws Exception {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put(Constants.FRAMEWORK_STORAGE,
                new File(System.getProperty("java.io.tmpdir"), "cytoscape-stand-in").getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(config);
        felix.start();
        Desktop desktop = new Desktop(felix.getBundleContext());
        new CyActivator().start(felix.getBundleContext());
        for (String file : networkFiles) desktop.load(new File(file));
        EventQueue.invokeAndWait(() -> desktop.frame.setVisible(true));
        return desktop;
    }

    private Desktop(BundleContext bc) throws Exception {
        this.bc = bc;
        JMenu fileMenu = new JMenu("File");
        JMenuItem newSession = fileMenu.add("New Session");
        newSession.addActionListener(e -> newSession());
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(appsMenu);
        frame.setJMenuBar(menuBar);
        frame.add(west, BorderLayout.WEST);
        frame.add(new JScrollPane(nodeList), BorderLayout.CENTER);
        frame.add(east, BorderLayout.EAST);
        east.setState(CytoPanelState.HIDE);
        frame.setSize(1100, 700);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setCurrentNetwork(null);
        nodeList.addListSelectionListener(e -> {
            if (!showingSelection && !e.getValueIsAdjusting() && current != null) selectNodes();
        });
        bc.addServiceListener(this::serviceChanged, "(|(objectClass=" + CytoPanelComponent.class.getName()
                + ")(objectClass=" + CyAction.class.getName() + "))");
        bc.registerService(CySwingAppAdapter.class.getName(), this, null);
    }

    /** Puts a registered panel component in its panel and an action in its menu. */
    private void serviceChanged(ServiceEvent event) {
        Object service = bc.getService(event.getServiceReference());
        boolean registered = event.getType() == ServiceEvent.REGISTERED;
        onEdt(() -> {
            if (service instanceof CyAction && registered) {
                String menu = ((CyAction) service).getPreferredMenu();
                // Every action goes under Apps, in a submenu named by the part of its preferred
                // menu after the first dot, and an unregistered action keeps its item. Cytoscape
                // instead follows the whole menu path, so "File.Import" would sit under File, and
                // it removes the item when the action is unregistered.
                submenu(menu.substring(menu.indexOf('.') + 1)).add((CyAction) service);
            } else if (service instanceof CytoPanelComponent) {
                CytoPanelComponent component = (CytoPanelComponent) service;
                Panel panel = component.getCytoPanelName() == CytoPanelName.WEST ? west : east;
                if (registered)
                    panel.addTab(component.getTitle(), component.getIcon(), component.getComponent());
                else
                    panel.remove(component.getComponent());
            }
        });
    }

    /** The submenu of Apps with this name, made when missing. */
    private JMenu submenu(String name) {
        for (Component item : appsMenu.getMenuComponents())
            if (item instanceof JMenu && ((JMenu) item).getText().equals(name)) return (JMenu) item;
        return (JMenu) appsMenu.add(new JMenu(name));
    }

    private static void onEdt(Runnable runnable) {
        try {
            if (EventQueue.isDispatchThread()) runnable.run();
            else EventQueue.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the event to each listener service; one that throws does not stop the others. */
    private <L> void fire(Class<L> type, Consumer<L> handler) {
        try {
            for (ServiceReference<L> ref : bc.getServiceReferences(type, null)) {
                try {
                    handler.accept(bc.getService(ref));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A network from a file of tab-separated node name pairs, one edge a line. */
    private void load(File file) throws IOException {
        Network network = new Network(file.getName());
        for (String line : Files.readAllLines(file.toPath())) {
            String[] names = line.split("\t");
            if (names.length == 2) network.edges.add(new Edge(network.node(names[0]), network.node(names[1])));
        }
        networks.add(network);
        fire(NetworkAddedListener.class, l -> l.handleEvent(new NetworkAddedEvent()));
    }

    private void newSession() {
        for (CyNetwork network : new ArrayList<CyNetwork>(networks)) destroyNetwork(network);
        fire(SessionLoadedListener.class, l -> l.handleEvent(new SessionLoadedEvent()));
    }

    public CyNetworkManager getCyNetworkManager() { return this; }
    public CySwingApplication getCySwingApplication() { return this; }
    public CyApplicationManager getCyApplicationManager() { return this; }
    public DialogTaskManager getDialogTaskManager() { return this; }
    public JFrame getJFrame() { return frame; }
    public CytoPanel getCytoPanel(CytoPanelName name) { return name == CytoPanelName.WEST ? west : east; }
    /**
     * Returns the live set, so callers see later loads and removals. Cytoscape returns a new set
     * on each call.
     */
    public Set<CyNetwork> getNetworkSet() { return networks; }

    /**
     * Fires only NetworkDestroyedEvent, and not the NetworkAboutToBeDestroyedEvent that Cytoscape
     * fires before it.
     */
    public void destroyNetwork(CyNetwork network) {
        networks.remove(network);
        if (network == current) setCurrentNetwork(null);
        fire(NetworkDestroyedListener.class, l -> l.handleEvent(new NetworkDestroyedEvent()));
    }

    /** Shows the network's nodes in the centre list; a network that is not loaded shows none. */
    public void setCurrentNetwork(CyNetwork network) {
        // No SetCurrentNetworkEvent is fired here, unlike Cytoscape, which fires one when the
        // current network changes.
        onEdt(() -> {
            current = networks.contains(network) ? (Network) network : null;
            showingSelection = true;
            nodeNames.clear();
            if (current != null)
                for (CyNode node : current.nodes) nodeNames.addElement(current.getRow(node).get("name", String.class));
            frame.setTitle("Cytoscape stand-in" + (current == null ? "" : " - " + current.name));
            showingSelection = false;
            showSelection();
        });
    }

    /** Sets the current network's "selected" values to the list's selection. */
    private void selectNodes() {
        boolean[] chosen = new boolean[current.nodes.size()];
        for (int i : nodeList.getSelectedIndices()) chosen[i] = true;
        for (int i = 0; i < chosen.length; i++) current.getRow(current.nodes.get(i)).set(CyNetwork.SELECTED, chosen[i]);
    }

    private void showSelection() {
        showingSelection = true;
        for (int i = 0; current != null && i < current.nodes.size(); i++) {
            if (current.getRow(current.nodes.get(i)).get(CyNetwork.SELECTED, Boolean.class))
                nodeList.addSelectionInterval(i, i);
            else
                nodeList.removeSelectionInterval(i, i);
        }
        showingSelection = false;
    }

    /**
     * Runs the tasks one after another in a background thread, with a window that shows their
     * progress and a Cancel button. A task's exception is shown in a message dialog.
     */
    public void execute(TaskIterator iterator) {
        JDialog window = new JDialog(frame, "Task");
        JLabel title = new JLabel(" "), status = new JLabel(" ");
        JProgressBar progressBar = new JProgressBar(0, 100);
        JButton cancel = new JButton("Cancel");
        Task[] task = new Task[1];
        cancel.addActionListener(e -> task[0].cancel());
        Box box = Box.createVerticalBox();
        box.add(title);
        box.add(status);
        box.add(progressBar);
        box.add(cancel);
        window.add(box);
        window.setSize(400, 120);
        window.setLocationRelativeTo(frame);
        window.setVisible(true);
        TaskMonitor monitor = new TaskMonitor() {
            public void setTitle(String text) { EventQueue.invokeLater(() -> title.setText(text)); }
            public void setStatusMessage(String text) { EventQueue.invokeLater(() -> status.setText(text)); }
            public void setProgress(double progress) {
                EventQueue.invokeLater(() -> progressBar.setValue((int) Math.round(progress * 100)));
            }
        };
        // Cancel only calls cancel on the running task, and the loop still runs the tasks after
        // it. Cytoscape's task manager starts no further task once cancelled.
        new Thread(() -> {
            try {
                while (iterator.hasNext()) {
                    task[0] = iterator.next();
                    task[0].run(monitor);
                }
            } catch (Exception e) {
                EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(frame, e.toString(), "Task failed",
                        JOptionPane.ERROR_MESSAGE));
            } finally {
                EventQueue.invokeLater(window::dispose);
            }
        }, "task").start();
    }

    /** A west or east panel: a tabbed pane, hidden unless docked. */
    private class Panel extends JTabbedPane implements CytoPanel {
        private CytoPanelState state = CytoPanelState.DOCK;

        public CytoPanelState getState() { return state; }

        public void setState(CytoPanelState state) {
            this.state = state;
            onEdt(() -> {
                // Only DOCK shows the panel and FLOAT hides it too, whereas Cytoscape shows a
                // floating panel in a window of its own.
                setVisible(state == CytoPanelState.DOCK);
                frame.revalidate();
            });
        }
    }

    private static class Item implements CyIdentifiable {
        private final Long suid = ++lastSuid;
        public Long getSUID() { return suid; }
    }

    private static class Node extends Item implements CyNode {
    }

    private static class Edge extends Item implements CyEdge {
        private final CyNode source, target;
        Edge(CyNode source, CyNode target) { this.source = source; this.target = target; }
        public CyNode getSource() { return source; }
        public CyNode getTarget() { return target; }
    }

    /** A network with its node table; shown by its name. */
    private class Network extends Item implements CyNetwork, CyTable {
        private final String name;
        private final List<CyNode> nodes = new ArrayList<CyNode>();
        private final List<CyEdge> edges = new ArrayList<CyEdge>();
        private final Map<String, CyNode> byName = new HashMap<String, CyNode>();
        private final Map<Object, CyRow> rows = new HashMap<Object, CyRow>();

        Network(String name) { this.name = name; }

        CyNode node(String nodeName) {
            return byName.computeIfAbsent(nodeName, n -> {
                Node node = new Node();
                Row row = new Row(this);
                row.values.put("name", n);
                row.values.put(CyNetwork.SELECTED, false);
                rows.put(node.getSUID(), row);
                nodes.add(node);
                return node;
            });
        }

        public List<CyNode> getNodeList() { return nodes; }
        public List<CyEdge> getEdgeList() { return edges; }
        /**
         * Only nodes get rows here, so an edge or the network itself gives null. In Cytoscape each
         * has a row in its default table.
         */
        public CyRow getRow(CyIdentifiable entry) { return rows.get(entry.getSUID()); }
        public CyTable getDefaultNodeTable() { return this; }
        public CyRow getRow(Object primaryKey) { return rows.get(primaryKey); }
        public String toString() { return name; }
    }

    /** A node row; setting a value fires a RowsSetEvent from its table. */
    private class Row implements CyRow {
        private final Network table;
        private final Map<String, Object> values = new HashMap<String, Object>();

        Row(Network table) { this.table = table; }

        public <T> T get(String column, Class<? extends T> type) { return type.cast(values.get(column)); }

        /**
         * Accepts any column name and value type, and fires its RowsSetEvent at once with one
         * record per call. Cytoscape throws IllegalArgumentException for a column that does not
         * exist or a value of the wrong type, and delivers RowsSetEvents batched and later.
         */
        public <T> void set(String column, T value) {
            values.put(column, value);
            if (table == current) showSelection();
            fire(RowsSetListener.class,
                    l -> l.handleEvent(new RowsSetEvent(table, List.of(new RowSetRecord(this, column, value)))));
        }
    }
}
