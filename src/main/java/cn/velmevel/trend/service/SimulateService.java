/*
 * Backtests a moving-average strategy over a series of index closes, starting from 10000 cash. On
 * each day it may open a long when the close is above the buy average, or a short when the close
 * is below the sell average; a direction average can filter both. It closes the open position when
 * the close crosses the opposite average, and each round trip is recorded as a Trade. At the end
 * of each day the position is valued and stored as a Profit, scaled to the first close, so the
 * curve can be compared with the index. The result holds the profits, the trades, and the total
 * service charge divided by the final value.
 */
package cn.velmevel.trend.service;

import cn.velmevel.trend.pojo.Data;
import cn.velmevel.trend.pojo.Profit;
import cn.velmevel.trend.pojo.Trade;
import cn.velmevel.trend.util.Constant;
import cn.velmevel.trend.util.FloatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SimulateService {
	
	
    @Autowired
    DataService dataService;
    
	/**
	 * maDatas must hold three lists in the order buy, sell, direction, each aligned by index with
	 * indexDatas and at least as long. get(2) is called even when the direction filter is off, so
	 * the third list must exist. dirMa of 0 turns the direction filter off.
	 */
	public Map<String, Object> simulate(int ma, int dirMa, float serviceCharge, List<Data> indexDatas, List<List<Float>> maDatas, String longShortType) {
        Map<String,Object> result = new HashMap<>();
        List<Profit> profits = new ArrayList<>();
        List<Trade> trades = new ArrayList<>();
        float initCash = 10000;
        float cash = initCash;
        float share = 0;
        float value = 0;
        
        float serviceChargeFee = 0;
        float serviceChargeFeeTotal = 0;
        float serviceChargeFeeRate = 0;
        boolean checkDir = !(0 == dirMa);
        float init = 0;
        // init is the first close; an empty series leaves it at 0 and produces no profits or
        // trades.
        if (!indexDatas.isEmpty())
            init = indexDatas.get(0).getClosePoint();
        List<Float> buyMaDatas = maDatas.get(0);
        List<Float> sellMaDatas = maDatas.get(1);
        List<Float> dirMaDatas = maDatas.get(2);
        
        // Entry close of the open short, used below to value that short each day.
        float shortBeginClosePoint = 0;
        
        for (int i = 0; i < indexDatas.size(); i++) {
            Data indexData = indexDatas.get(i);
            float closePoint = indexData.getClosePoint();
            //此处如果出现空指针, 说明解析data的时候出现问题
            float buyPoint = buyMaDatas.get(i);
            float sellPoint = sellMaDatas.get(i);
            float dirPoint = -1;
            if (checkDir) {
                dirPoint = dirMaDatas.get(i);
            }
            
            // For "both", the long and short checks run twice on the same day, and each check sees
            // share as the previous check left it.
            int loop = 1;
            if (Constant.longShortType_both.equals(longShortType))
                loop = 2;
            for (int j = 0; j < loop; j++) {
            	//做多
                if (Constant.longShortType_both.equals(longShortType) || Constant.longShortType_onlyLong.equals(longShortType)) {
                    if (closePoint > buyPoint && 0 == share) {
                        if (!checkDir || (checkDir && closePoint > dirPoint)) {
                            // The entry fee is taken out of cash before buying. For example, 10000
                            // cash with serviceCharge 0.001 gives a fee of 10, so share = 9990 /
                            // close.
                            serviceChargeFee = cash * serviceCharge;
                            serviceChargeFeeTotal += serviceChargeFee ;
                            cash -= serviceChargeFee;
                            
                            // All cash goes into the position, so share > 0 means long, share < 0
                            // means short and 0 means flat; the daily valuation below depends on
                            // these three states.
                            share = cash / closePoint;
                            cash = 0;
                            Trade trade = new Trade();
                            trade.setDoLong(true);
                            trade.setBuyDate(indexData.getDate());
                            trade.setBuyClosePoint(indexData.getClosePoint());
                            trade.setSellDate("n/a");
                            trade.setSellClosePoint(0);
                            trades.add(trade);
                        }
                    }
                    else if (closePoint < sellPoint && share>0 ) {
                        
                        // Only one position is open at a time, so the last trade is the one this
                        // exit closes.
                        Trade trade = trades.get(trades.size()-1);
                        trade.setSellDate(indexData.getDate());
                        trade.setSellClosePoint(indexData.getClosePoint());
 
                        float closePointDiff = trade.getSellClosePoint()-trade.getBuyClosePoint();
                        float currentProfit = closePointDiff * Math.abs(share);
 
                        // originCash + currentProfit comes to sellClose * share. For example, 10
                        // shares bought at 1000 and sold at 1100 give cash 11000. The fee on the
                        // proceeds is taken out of cash and added to the running total.
                        float originCash = trade.getBuyClosePoint() * Math.abs(share) ;
                        cash = originCash + currentProfit;
                        share = 0;
                        serviceChargeFee = cash * serviceCharge;
                        serviceChargeFeeTotal += serviceChargeFee ;
                        cash -= serviceChargeFee;
                        
                        // The trade rate is the cash after the exit over the initial 10000, so it
                        // is cumulative, not a per-trade return: 11000 gives 1.1.
                        float rate = cash / initCash;
                        trade.setRate(rate);
                    }
                }
                //做空
                if (Constant.longShortType_both.equals(longShortType) || Constant.longShortType_onlyShort.equals(longShortType)) {
                     
                    if (closePoint < sellPoint && 0 == share) {
                        if ((!checkDir) || (checkDir && closePoint < dirPoint)){
                            serviceChargeFee = cash * serviceCharge;
                            serviceChargeFeeTotal += serviceChargeFee ;
                            cash -= serviceChargeFee;
     
                            // A short is held as negative share, with a magnitude of cash / close.
                            share = 0 - (cash / closePoint); //做空的share是负数
                            cash = 0;
                            Trade trade = new Trade();
                            trade.setDoLong(false);
                            trade.setSellDate(indexData.getDate());
                            trade.setSellClosePoint(indexData.getClosePoint());
                            trade.setBuyDate("n/a");
                            trade.setBuyClosePoint(0);
                            trades.add(trade);
                            shortBeginClosePoint = closePoint;
                        }
                    }
                    else if (closePoint > buyPoint && share<0) {
                        //平仓
                         
                        Trade trade = trades.get(trades.size()-1);
                        trade.setBuyDate(indexData.getDate());
                        trade.setBuyClosePoint(indexData.getClosePoint());
 
                        float closePointDiff = trade.getSellClosePoint()-trade.getBuyClosePoint();
                        float currentProfit = closePointDiff * Math.abs(share);
 
                        // Short exit: cash = entry * |share| + (entry - exit) * |share|. For
                        // example, a short of 10 at 1000 covered at 900 gives 10000 + 1000 =
                        // 11000.
                        float originCash = trade.getSellClosePoint() * Math.abs(share) ;
                        cash = originCash + currentProfit;
                        share = 0;
                        serviceChargeFee = cash * serviceCharge;
                        serviceChargeFeeTotal += serviceChargeFee ;
                        cash -= serviceChargeFee;
                        
                        float rate = cash / initCash;
                        trade.setRate(rate);
                    }
                }
                 
            }
            //wealth盈亏一览
            if(0<share) {
            	// Longs are valued at the day's close; shorts are valued at their entry value plus
            	// the gain since entry; flat positions are valued as cash.
            	value = closePoint * Math.abs(share);
            }else if(0>share) {
            	float closePointDiff = shortBeginClosePoint - closePoint;
            	float currentProfit = closePointDiff * Math.abs(share);
            	float originCash = shortBeginClosePoint * Math.abs(share) ;
            	value = originCash + currentProfit;
            } else if(0 == share) {
            	value = cash;
            }
            float rate = value / initCash;
            Profit profit = new Profit();
            profit.setDate(indexData.getDate());
            // The daily value is rescaled to index points: a value of 11000 (rate 1.1) with init
            // 3000 is recorded as 3300.
            profit.setValue(FloatUtil.keepRound(rate*init));
            profits.add(profit);
        }
        // Divides by the value from the last day processed.
        serviceChargeFeeRate = serviceChargeFeeTotal/value;
        
        result.put("profits", profits);
        result.put("trades", trades);
        result.put("serviceChargeFeeRate", serviceChargeFeeRate);
        return result;
    }

}
