/*
 * An empty Spring service bean with no fields or methods.
 */
package cn.velmevel.trend.service;

import org.springframework.stereotype.Service;

@Service
public class InfoService {
}
