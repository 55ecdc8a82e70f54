/*
 * Tests WMSTileSource, which builds a WMS GetMap URL for a mapsforge tile. url() builds the
 * expected string from the tile's own bounding box, with the first host over https, the bbox
 * ordered as minimum latitude, minimum longitude, maximum latitude, maximum longitude, and SRS
 * fixed at EPSG:4326. The tests check the default layer and CRS, the setters, the extra
 * parameters, and the static tile-to-box computation.
 */
package com.normetec.prismandroid.vue.map;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Tile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WMSTileSourceTest {

    private final WMSTileSource source = new WMSTileSource(new String[] {"wms.example", "other"}, 443);
    /** Near Paris: latitudes about 48.8, longitudes about 2.3, so a swapped bbox shows. */
    private final Tile tile = new Tile(2074, 1409, (byte) 12, 256);

    private String url(String layer, String crs) {
        BoundingBox b = tile.getBoundingBox();
        return "https://wms.example/essentiels/geoportail/r/wms?request=GetMap&width=256&height=256"
                + "&version=1.3.0&service=WMS&layers=" + layer + "&bbox=" + b.minLatitude + ","
                + b.minLongitude + "," + b.maxLatitude + "," + b.maxLongitude
                + "&srs=EPSG:4326&crs=" + crs + "&format=image/png&transparent=true&styles=";
    }

    @Test
    public void defaultUrlPutsLatitudeBeforeLongitudeInTheBbox() throws Exception {
        // With no setters called, the layer is ORTHOIMAGERY.ORTHOPHOTOS and the CRS is EPSG:4326.
        assertEquals(url("ORTHOIMAGERY.ORTHOPHOTOS", "EPSG:4326"), source.getTileUrl(tile).toString());
    }

    @Test
    public void layerCrsAndExtraParamAreReadAtEachBuild() throws Exception {
        source.setLayer("PLAN");
        source.setCrs("EPSG:2154");
        // The setters act on the next build. An empty list adds nothing, while ["dpi", "96"] is
        // appended as the name/value pair &dpi=96.
        source.setParam(List.of());
        assertEquals(url("PLAN", "EPSG:2154"), source.getTileUrl(tile).toString());
        source.setParam(List.of("dpi", "96"));
        assertEquals(url("PLAN", "EPSG:2154") + "&dpi=96", source.getTileUrl(tile).toString());
    }

    @Test
    public void tile2boundingBoxGivesTheTileExtent() {
        BoundingBox expected = tile.getBoundingBox();
        // The static computation must agree with mapsforge's own tile extent to within 1e-9
        // degrees.
        BoundingBox b = WMSTileSource.tile2boundingBox(2074, 1409, 12);
        assertEquals(expected.minLatitude, b.minLatitude, 1e-9);
        assertEquals(expected.minLongitude, b.minLongitude, 1e-9);
        assertEquals(expected.maxLatitude, b.maxLatitude, 1e-9);
        assertEquals(expected.maxLongitude, b.maxLongitude, 1e-9);
    }
}
