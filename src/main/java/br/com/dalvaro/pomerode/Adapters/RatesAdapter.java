/*
 * Feeds a ListView one RateCell per PlaceRate. getView reuses the recycled cell when the list
 * offers one, or else creates one, then binds the rate at that position.
 */
package br.com.dalvaro.pomerode.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.dalvaro.pomerode.Model.PlaceRate;
import br.com.dalvaro.pomerode.View.RateCell;

import java.util.ArrayList;

/**
 * ListView adapter over the rates of one place, each row a RateCell.
 */
public class RatesAdapter extends BaseAdapter {

    Context context;
    ArrayList<PlaceRate> rates;

    public RatesAdapter(Context context, ArrayList<PlaceRate> rates) {
        this.context = context;
        this.rates = rates;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no items and getItem and getView never
        // index it.
        if (rates == null)
            return 0;
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view is a RateCell from this adapter.
        RateCell cell = (RateCell) convertView;
        if (cell == null) {
            cell = new RateCell(context);
        }
        cell.setRate(rates.get(position));
        return cell;
    }
}
