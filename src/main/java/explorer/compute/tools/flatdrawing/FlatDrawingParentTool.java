package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.tools.GViewTool;
import explorer.compute.tools.generic.BiLevelParentTool;
import explorer.data.Source3DCoord;
import explorer.data.SourceAttrVal;
import explorer.data.SourceDist;
import explorer.windows.w2D.icview.flatdrawing.EmptyFDView;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.icview.flatdrawing.NumericalParameterFDView;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.utils.GView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renroza.data.Source;
import renroza.international.Messages;

// Classe métier pour la gestion des utilitaires 2D de base (comprenant
// les fonctionnalités de style "clic -> fenêtre" dans Explorer 3D.
// par exemple :
//  - représentation de la distribution simple (xi, i) d'un axe choisi par 
//    une fenêtre de bornes
//  - représentation de la distribution par rapport à l'origine basée sur les HN
//  - ...
//
// Contient donc toutes les actions clic/appel de frame de même nature.
public class FlatDrawingParentTool extends GViewTool implements
                                                    BiLevelParentTool {

    // Types de données
    // ----------------

    protected static final int ATTRVAL = 0;
    /**
     * These values are indices into graphnames. initNames inserts the lists by index, so the
     * values must stay 0..3 with no gaps.
     */
    protected static final int DIST = 1;
    protected static final int COORD = 2;
    protected static final int UNMANAGED = 3;

    // Attributs
    // ---------

    private BiLevelParentView view = null;
    /**
     * Null while there is no active GView. getGraphs and getSource then cannot be used, and getPM
     * returns null.
     */
    private Projection p;
    private List<List<String>> graphnames = null;
    /**
     * Keyed by the localized title. view.getMethod returns one of these titles, so the titles in
     * initNames must match the ones used in initTools.
     */
    private Map<String, FlatDrawingView> subviews = null;
    private FlatDrawingView currentsubview = null;

    // Constructeur
    // ------------

    /** Constructeur par défaut. */
    public FlatDrawingParentTool() {

        // Only the names are built here. The subviews need the view, so they are created in
        // setBLPView.
        initNames();
    }

    // Connexions
    // ----------

    @Override
    public void activeViewChanged(GView gv) {

        super.activeViewChanged(gv);

        if (gv == null) {
            this.p = null;
        } else if (this.p != gv.getProjection()) {
            this.p = gv.getProjection();
            view.setMethodList(getGraphs());
        }
    }

    /** Connexion vue/tool.
     *
     * @param v Vue BiLParent de connectée à l'outil.
     */
    public void setBLPView(final BiLevelParentView v) {
        view = v;
        // Creates every 2D tool and adds its panel to the view.
        initTools();
    }

    /** Ajoute une vue de paramètres numériques aux outils de 2D.
     *
     * @param fdvtitle Titre de l'outil à ajouter.
     * @param fdt Outil à ajouter.
     * @param empty Si vraie, on ajoute seulement une vue vide.
     */
    private void addSubView(final String fdvtitle, final FlatDrawingTool fdt, final boolean empty) {
        FlatDrawingView fdv;
        // Tools that take no parameter get an empty view. Contributions and squareCos read an axis
        // number from a numerical view.
        if (empty) {
            fdv = new EmptyFDView(fdvtitle, fdt);
        } else {
            fdv = new NumericalParameterFDView(fdvtitle, fdt);
        }
        view.add(fdv);
        // A duplicate title would replace the map entry, although both panels stay in the view.
        subviews.put(fdvtitle, fdv);
        return;
    }

    /** Initialisation de la liste des outils de 2D.
     *
     */
    private void initTools() {

        subviews = new HashMap<String, FlatDrawingView>();
        addSubView(Messages.getString("tpgc2d_shepard_simple"),
                          new ShepardSimpleFDTool(this), true); // shepardSimple
        addSubView(Messages.getString("tpgc2d_2d_symbol"),
                          new SymbolsFDTool(this), true); // symboles
        addSubView(Messages.getString("tpgc2d_2d_label"),
                          new LabelsFDTool(this), true); // étiquetages
        addSubView(Messages.getString("tpgc2d_contrib"),
                          new ContributionsFDTool(this), false); // contributions
        addSubView(Messages.getString("tpgc2d_squarecos"),
                          new SquareCosFDTool(this), false); // squareCos
        addSubView(Messages.getString("tpgc2d_voronoi_2d3d"),
                          new VoronoiProxy2D3DFDTool(this), true);
        addSubView(Messages.getString("tpgc2d_voronoi_2dxd"),
                          new VoronoiProxy2DxDFDTool(this), true);
        addSubView(Messages.getString("tpgc2d_voronoi_3dxd"),
                          new VoronoiProxy3DxDFDTool(this), true);
        addSubView(Messages.getString("tpgc2d_distor_2d3d"),
                          new VoronoiDist2D3DFDTool(this), true);
        addSubView(Messages.getString("tpgc2d_distor_2dxd"),
                          new VoronoiDist2DxDFDTool(this), true);
        addSubView(Messages.getString("tpgc2d_distor_3dxd"),
                          new VoronoiDist3DxDFDTool(this), true);
        return;
    }

    /** Initialisation des listes de noms des outils.
     *
     */
    private void initNames() {

        graphnames = new ArrayList<List<String>>();

        List<String> lav = new ArrayList<String>();
        lav.add(Messages.getString("tpgc2d_shepard_simple")); // shepardSimple
        lav.add(Messages.getString("tpgc2d_2d_symbol")); // symboles
        lav.add(Messages.getString("tpgc2d_2d_label")); // étiquetages
        lav.add(Messages.getString("tpgc2d_contrib")); // contributions
        lav.add(Messages.getString("tpgc2d_squarecos")); // squareCos
        lav.add(Messages.getString("tpgc2d_voronoi_2d3d"));
        lav.add(Messages.getString("tpgc2d_voronoi_2dxd"));
        lav.add(Messages.getString("tpgc2d_voronoi_3dxd"));
        lav.add(Messages.getString("tpgc2d_distor_2d3d"));
        lav.add(Messages.getString("tpgc2d_distor_2dxd"));
        lav.add(Messages.getString("tpgc2d_distor_3dxd"));
        // List.add(index, ...) inserts at that position, so the lists must be added in the order
        // ATTRVAL, DIST, COORD, UNMANAGED.
        graphnames.add(ATTRVAL, lav);

        List<String> ld = new ArrayList<String>();
        ld.add(Messages.getString("tpgc2d_shepard_simple")); // shepardSimple
        ld.add(Messages.getString("tpgc2d_2d_symbol")); // symboles
        ld.add(Messages.getString("tpgc2d_2d_label")); // étiquetages
        ld.add(Messages.getString("tpgc2d_contrib")); // contributions
        ld.add(Messages.getString("tpgc2d_squarecos")); // squareCos
        ld.add(Messages.getString("tpgc2d_voronoi_2d3d"));
        ld.add(Messages.getString("tpgc2d_voronoi_2dxd"));
        ld.add(Messages.getString("tpgc2d_voronoi_3dxd"));
        ld.add(Messages.getString("tpgc2d_distor_2d3d"));
        ld.add(Messages.getString("tpgc2d_distor_2dxd"));
        ld.add(Messages.getString("tpgc2d_distor_3dxd"));
        graphnames.add(DIST, ld);

        // Coordinate sources and unmanaged sources offer no 2D tools.
        graphnames.add(COORD, new ArrayList<String>());

        graphnames.add(UNMANAGED, new ArrayList<String>());
    }

    /** Donne la liste des outils de 2D.
     *
     * @return Liste de noms d'outils de 2D.
     */
    private List<String> getGraphs() {
        // The source type of the active projection decides which tool list is offered.
        Source src = p.getProjectiveMethod().getSource();
        if (src instanceof SourceAttrVal) {
            return graphnames.get(ATTRVAL);
        } else if (src instanceof SourceDist) {
            return graphnames.get(DIST);
        } else if (src instanceof Source3DCoord) {
            return graphnames.get(COORD);
        } else {
            return graphnames.get(UNMANAGED);
        }
    }

    /** Action à réaliser lors d'un changement d'utilitaire 2D.
     *
     */
    public void toolChanged() {
        String ms = view.getMethod();

        // The previous panel is hidden even when nothing new is selected.
        if (currentsubview != null) {
            currentsubview.setVisible(false);
        }

        if (ms != null) {
            // ms must be one of the titles registered in initTools.
            currentsubview = subviews.get(ms);
            currentsubview.setVisible(true);
        }
    }

    /** Retourne la source de données actuelle.
     *
     * @return Source de données.
     */
    public Source getSource() {
        return p.getProjectiveMethod().getSource();
    }

    /** Retourne la méthode de projection du GView actif.
     *
     * @return Méthode de projection.
     */
    public ProjectiveMethod getPM() {
        return p == null ? null : p.getProjectiveMethod();
    }

    /** Retourne la projection du GView actif.
     *
     * @return Projection.
     */
    public Projection getProj() {
        return p;
    }
}
