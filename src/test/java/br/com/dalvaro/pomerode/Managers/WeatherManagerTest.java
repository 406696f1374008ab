/*
 * Checks WeatherManager's parsing of the forecast XML, where days whose date or maximum cannot be
 * parsed are skipped. It also checks the mapping of weather codes to drawables, with a fallback
 * for codes it does not know.
 */
package br.com.dalvaro.pomerode.Managers;

import static org.junit.Assert.*;

import br.com.dalvaro.pomerode.Model.Weather;
import br.com.dalvaro.pomerode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {

    /**
     * Only dia, tempo and maxima vary; minima is always the same.
     */
    static String day(String date, String code, String max) {
        return "<previsao><dia>" + date + "</dia><tempo>" + code + "</tempo><maxima>" + max + "</maxima><minima>10</minima>";
    }

    @Test
    public void parsesEachWellFormedDay() {
        WeatherManager man = new WeatherManager();
        final Weather[][] got = {null};
        man.setDelegate(weathers -> got[0] = weathers);
        // Five entries: two good ones, a bad date, a bad maximum, and one with a space after
        // previsao. Only the first two are delivered.
        man.ParseResult("<cidade>" + day("2026-12-20", "ci", "27.5") + day("2026-12-26", "t", "31")
                + day("not a date", "ps", "20") + day("2026-12-27", "ps", "n/a")
                + "<previsao> <dia>2026-12-28</dia><tempo>ps</tempo><maxima>1</maxima><minima>0</minima></cidade>");
        assertEquals(2, got[0].length);
        assertEquals("Domingo", got[0][0].getDay());
        assertEquals(27.5, got[0][0].getTemperature(), 0);
        assertEquals("Sábado", got[0][1].getDay());
        assertEquals("t", got[0][1].getInfo());

        // Text with no forecast still calls the delegate, with an empty array.
        man.ParseResult("no forecast");
        assertEquals(0, got[0].length);
    }

    @Test
    public void mapsCodesToIcons() {
        WeatherManager man = new WeatherManager();
        assertEquals(R.drawable.chuva, man.WeatherIcon("ci"));
        assertEquals(R.drawable.chuvanoite, man.WeatherIcon("pcn"));
        assertEquals(R.drawable.aberto, man.WeatherIcon("cl"));
        assertEquals(R.drawable.solchuva, man.WeatherIcon("xx"));
    }
}
