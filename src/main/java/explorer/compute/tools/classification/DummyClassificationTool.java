package explorer.compute.tools.classification;

import explorer.windows.w2D.icview.classification.ClassificationView;

/**
 * No-op method. Selecting it only deactivates the previous method.
 */
public class DummyClassificationTool extends ClassifTool
{

    @Override
    public void activate( boolean activ )
    {/* nothing to be done */}

    @Override
    public void setView( ClassificationView cv )
    {/* nothing to be done */}

}
